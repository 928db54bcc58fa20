/*
 * A dialog that reads a one-based page number, checks it against the DecodeService's page count,
 * and passes the zero-based index to DocumentView.goToPage before closing.
 */
package com.dralaren.document;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dralaren.R;

/**
 * Asks for a page number (1 to the page count) and scrolls the document view to it.
 */
public class GoToPageDialog extends Dialog {

    private final DocumentView documentView;
    private final DecodeService decodeService;

    public GoToPageDialog(Context context, DocumentView documentView, DecodeService decodeService) {
        super(context);
        this.documentView = documentView;
        this.decodeService = decodeService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gotopage);
        // The title shows the accepted range, read when the dialog is created.
        setTitle("跳转到页 (1-" + decodeService.getPageCount() + ")");
        final EditText pageNumber = (EditText) findViewById(R.id.pageNumberTextEdit);
        findViewById(R.id.goToButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page;
                try {
                    page = Integer.parseInt(pageNumber.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Text that is not a number becomes 0, which the range check below rejects
                    // like any other out-of-range value.
                    page = 0;
                }
                if (page < 1 || page > decodeService.getPageCount()) {
                    // Invalid input keeps the dialog open and marks the field with the allowed
                    // range.
                    pageNumber.setError("1-" + decodeService.getPageCount());
                    return;
                }
                // Entering page 1 means index 0.
                documentView.goToPage(page - 1);
                dismiss();
            }
        });
    }
}
