/*
 * Builds its content in code: a centred vertical layout with a spinner above a text line. The back
 * key dismisses the dialog, but a touch outside does not. The caller formats the percentage and
 * passes it to setText.
 */
package com.zalterix.sdk.course.pdfNativePlayer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Cancelable progress dialog shown while a PDF downloads, with the percentage as its text.
 */
public class LoadingPDFPlayDialog extends Dialog {
    private final TextView textView;

    public LoadingPDFPlayDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16dp converted to pixels; a density of 2 gives 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        root.addView(textView);
        setContentView(root);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
