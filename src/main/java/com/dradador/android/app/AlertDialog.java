/*
 * Collects a title, message, custom view and up to two buttons in the Builder's fields, then
 * copies only the parts that were set onto a new dialog in create(). Every setter returns the
 * builder so calls can be chained, and a repeated setter call overwrites the earlier value. show()
 * is create() followed by showing the dialog.
 */
package com.dradador.android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's alert dialog: an android.app.AlertDialog built by its own Builder.
 */
public class AlertDialog extends android.app.AlertDialog {

	protected AlertDialog(Context context) {
		super(context);
	}

	/**
	 * Holds the values until create(), so nothing touches a dialog before that call.
	 */
	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private View view;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * Each part is applied only when it is non-null. A button needs its text: a listener given
		 * with null text adds no button at all.
		 */
		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(context);
			if (title != null)
				dialog.setTitle(title);
			if (message != null)
				dialog.setMessage(message);
			if (view != null)
				dialog.setView(view);
			if (positiveText != null)
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			if (negativeText != null)
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			return dialog;
		}

		/**
		 * Returns the dialog that is already showing, so the caller can dismiss it later.
		 */
		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
