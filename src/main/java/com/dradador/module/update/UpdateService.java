/*
 * Runs one version check per start and routes the result to one of two UpdateVersionHandlers built
 * in onCreate. onStartCommand reads the flag extra and starts GetAndroidVersionInfo when the flag
 * is FLAG_MANUAL or automatic update is on; otherwise it stops at once. The reply arrives on the
 * inner handler, which picks the manual or silent handler by arg1. That handler is sent an update,
 * up-to-date or error message, and then the service stops.
 */
package com.dradador.module.update;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dradador.module.App;
import com.dradador.module.update.domain.VersionInfo;
import com.dradador.module.update.request.GetAndroidVersionInfo;

/**
 * Checks for a newer version. Without extras (the splash screen) it checks silently and only when
 * automatic update is on; with flag=1 (settings) it always checks and says when the app is current.
 * A newer version opens UpdateVersionDialogNew through UpdateVersionHandler.
 */
public class UpdateService extends Service {
    public static final int FLAG_MANUAL = 1;

    private UpdateVersionHandler silentHandler;
    private UpdateVersionHandler manualHandler;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any arg1 other than FLAG_MANUAL selects the silent handler.
            UpdateVersionHandler target = msg.arg1 == FLAG_MANUAL ? manualHandler : silentHandler;
            UpdateModule updateModule = App.getUpdateModule();
            switch (msg.what) {
                case 11:
                    VersionInfo info = (VersionInfo) msg.obj;
                    if (updateModule.isNewer(info, App.getLocalVersionCode())) {
                        target.obtainMessage(UpdateVersionHandler.UPDATAVERSION, updateModule.toDialogMap(info)).sendToTarget();
                    } else {
                        target.obtainMessage(UpdateVersionHandler.NEWESTVERSION).sendToTarget();
                    }
                    break;
                // A -11 result is reported as already up to date, not as an error.
                case -11:
                    target.obtainMessage(UpdateVersionHandler.NEWESTVERSION).sendToTarget();
                    break;
                // Returning here skips stopSelf, which keeps the service alive for the later
                // reply.
                case 2:
                    // mobile-network notice; the reply follows
                    return;
                default:
                    // Other results become error -18 only for a manual check or a -2 result;
                    // otherwise a silent check ends without any message.
                    if (msg.arg1 == FLAG_MANUAL || msg.what == -2) {
                        target.obtainMessage(-18).sendToTarget();
                    }
                    break;
            }
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // a service starts the dialog activity in a new task
        Context context = new ContextWrapper(this) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        silentHandler = new UpdateVersionHandler(context, true);
        manualHandler = new UpdateVersionHandler(context, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as flag 0, the silent check.
        int flag = intent == null ? 0 : intent.getIntExtra("flag", 0);
        if (flag == FLAG_MANUAL || App.getPrefModule().isUpdateAuto()) {
            new GetAndroidVersionInfo(handler, flag).start();
        } else {
            stopSelf();
        }
        // Not sticky, so a killed service is not restarted and an interrupted check is dropped.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
