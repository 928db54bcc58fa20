package com.zalterix.sdk.ui.pickerview.listener;

/**
 * A dialog's answer: confirm (onSuccess, with the text entered where there is one) or cancel
 * (onFailure). A caller overrides what it needs; the rest do nothing. By default the back key does not
 * close the dialog.
 */
public class CallBackListener {

    public void onSuccess() {
    }

    public void onSuccess(String text) {
    }

    public void onFailure() {
    }

    /**
     * @return true to let the back key close the dialog
     */
    public boolean isCanKeyBack() {
        return false;
    }
}
