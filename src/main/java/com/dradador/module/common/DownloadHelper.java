/*
 * Both begin and proceed hand their start step to ask, which checks the network first: without a
 * connection it shows a toast and reports false, on a non-mobile connection it starts at once, and
 * on mobile data it shows a dialog whose buttons start or report false. The single registered
 * listener hears each outcome, sometimes before begin or proceed returns and sometimes later from
 * a dialog button.
 */
package com.dradador.module.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dradador.common.CommonException;
import com.dradador.common.NetModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;

/**
 * Starts or resumes downloads through the download module. With no network it refuses; on mobile
 * data it asks first. The screen that asked hears the outcome through its DownloadOrnotListener.
 */
public class DownloadHelper {

    private static DownloadHelper instance;

    /**
     * Only one listener is held; adding another replaces it, so only the latest screen hears the
     * answer.
     */
    private DownloadOrnotListener listener;

    public interface DownloadOrnotListener {
        void confirmDownload(boolean isdownload);
    }

    public static synchronized DownloadHelper getDownloadHelper() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public void addDownloadOrnotListener(DownloadOrnotListener listener) {
        this.listener = listener;
    }

    public void removeDownloadOrnotListener() {
        listener = null;
    }

    /**
     * Starts (or resumes) the item. forPlay is true when the file is loaded to be opened at once
     * (the reader waits for it), false for a download the user asked for.
     */
    public void begin(final Context context, final DownloadItem item, boolean forPlay) {
        ask(context, forPlay ? R.string.courses_mobile_load : R.string.courses_mobile_download, new Runnable() {
            @Override
            public void run() {
                try {
                    App.getDownloadModule().begin(item);
                    answer(true);
                } catch (CommonException e) {
                    Toast.makeText(App.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    answer(false);
                }
            }
        });
    }

    /** Resumes a stopped or failed download. */
    public void proceed(Context context, final DownloadItem item) {
        ask(context, R.string.courses_mobile_download, new Runnable() {
            @Override
            public void run() {
                // Unlike begin, a resume catches nothing here and reports true once the call
                // returns.
                App.getDownloadModule().proceed(item);
                answer(true);
            }
        });
    }

    private void ask(Context context, int mobileMessage, final Runnable start) {
        NetModule net = App.getNetModule();
        if (!net.isAvailable()) {
            Toast.makeText(App.getInstance(), R.string.error_network, Toast.LENGTH_SHORT).show();
            answer(false);
            return;
        }
        // The dialog needs an Activity, so from any other context the download starts on mobile
        // data without asking.
        if (!net.isMobileType() || !(context instanceof Activity)) {
            start.run();
            return;
        }
        // The dialog cannot be dismissed with back or an outside tap, so the user must pick a
        // button and each choice ends in a start or a report of false.
        new AlertDialog.Builder(context)
                .setMessage(mobileMessage)
                .setPositiveButton(R.string.courses_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start.run();
                    }
                })
                .setNegativeButton(R.string.courses_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * With no listener registered the outcome is dropped.
     */
    private void answer(boolean download) {
        if (listener != null) {
            listener.confirmDownload(download);
        }
    }
}
