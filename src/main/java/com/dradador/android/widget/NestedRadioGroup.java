package com.dradador.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A radio group whose buttons may sit inside nested layouts (e.g. a tab button beside its badge):
 * checking one button, by tap or by check(id), unchecks the others and reports the checked id.
 */
public class NestedRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestedRadioGroup group, int checkedId);
	}

	private int checkedId = View.NO_ID;
	private boolean protectFromCheckedChange;
	private OnCheckedChangeListener onCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (protectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedId(button.getId());
		}
	};

	public NestedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		hookButtons(child);
	}

	/** Takes every button in the added subtree into the group; one added checked becomes the checked one. */
	private void hookButtons(View view) {
		if (view instanceof CompoundButton) {
			CompoundButton button = (CompoundButton) view;
			button.setOnCheckedChangeListener(childListener);
			if (button.isChecked()) {
				protectFromCheckedChange = true;
				uncheckAllBut(button.getId());
				protectFromCheckedChange = false;
				checkedId = button.getId();
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				hookButtons(group.getChildAt(i));
			}
		}
	}

	/** Checks the button with this id (no_id clears the group); re-checking the checked id does nothing. */
	public void check(int id) {
		if (id != View.NO_ID && id == checkedId) {
			return;
		}
		View button = findViewById(id);
		if (id != View.NO_ID && button instanceof CompoundButton) {
			protectFromCheckedChange = true;
			((CompoundButton) button).setChecked(true);
			protectFromCheckedChange = false;
		}
		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		protectFromCheckedChange = true;
		uncheckAllBut(id);
		protectFromCheckedChange = false;
		checkedId = id;
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	private void uncheckAllBut(int id) {
		uncheckAllBut(this, id);
	}

	private void uncheckAllBut(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof CompoundButton) {
				if (child.getId() != id) {
					((CompoundButton) child).setChecked(false);
				}
			} else if (child instanceof ViewGroup) {
				uncheckAllBut((ViewGroup) child, id);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}
}
