/*
 * Built through Builder and then used in two steps: requestPermissions asks only for the
 * permissions not yet held, and the activity must pass its own onRequestPermissionsResult through
 * to this object's method of that name for the outcome to be handled. A full grant calls the
 * granted listener, while any denial or an empty result shows a rationale dialog. Every setting is
 * copied from the Builder into final fields, so a built instance never changes.
 */
package com.zalterix.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalterix.sdk.permission.impl.OnPermissionsGrantedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions with one request code: already granted ones go straight to the
 * granted listener; a refusal shows the rationale with "settings" (opens the app's system settings,
 * closing the screen if asked to) and "cancel" (the denied-again listener).
 */
public class YXTPermissionsBuilder {

    private final Activity activity;
    private final OnPermissionsGrantedListener grantedListener;
    private final DialogInterface.OnClickListener deniedAgainListener;
    private final boolean close4PositiveNeverAskAgain;
    private final String rationale4NeverAskAgain;
    private final int requestCode;

    private YXTPermissionsBuilder(Builder b) {
        activity = b.activity;
        grantedListener = b.grantedListener;
        deniedAgainListener = b.deniedAgainListener;
        close4PositiveNeverAskAgain = b.close4PositiveNeverAskAgain;
        rationale4NeverAskAgain = b.rationale4NeverAskAgain;
        requestCode = b.requestCode;
    }

    public void requestPermissions(String... perms) {
        // Collects each permission whose self-check is not GRANTED; the system prompt then lists
        // only those.
        List<String> missing = new ArrayList<>();
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // With nothing missing, no system request is made and the listener gets the full list
        // exactly as passed, which is an empty list when no permissions were given.
        if (missing.isEmpty()) {
            if (grantedListener != null) {
                grantedListener.onPermissionsGranted(requestCode, Arrays.asList(perms));
            }
        } else {
            // The answer comes back later through the activity's result callback carrying this
            // requestCode.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Hand on the activity's result; results of other request codes are ignored. */
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults, Object receiver) {
        if (code != requestCode) {
            return;
        }
        List<String> granted = new ArrayList<>();
        // Stops at the shorter of the two arrays, so mismatched lengths never index past either
        // one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        // A partial grant shows the rationale: two asked and one granted gives 1 against 2. An
        // empty result, which the platform gives for an interrupted request, goes there too. On
        // the grant path the listener gets only the permissions in this result, those that were
        // missing, not everything first passed to requestPermissions.
        if (permissions.length > 0 && granted.size() == permissions.length) {
            if (grantedListener != null) {
                grantedListener.onPermissionsGranted(code, granted);
            }
        } else {
            showRationale();
        }
    }

    private void showRationale() {
        // A finishing activity cannot show the dialog, so the outcome is dropped and neither
        // listener is called.
        if (activity.isFinishing()) {
            return;
        }
        // Not cancelable, so back presses and outside taps do nothing and the user must pick one
        // of the two buttons.
        new AlertDialog.Builder(activity)
                .setMessage(rationale4NeverAskAgain)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's own details page in system settings, addressed by its
                        // package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        // When asked, this screen is finished straight after settings is opened.
                        if (close4PositiveNeverAskAgain) {
                            activity.finish();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a denied-again listener, cancel just closes the dialog.
                        if (deniedAgainListener != null) {
                            deniedAgainListener.onClick(dialog, which);
                        }
                    }
                })
                .show();
    }

    /**
     * Defaults: no listeners, no closing after settings, an empty rationale and request code 0.
     */
    public static class Builder {
        private final Activity activity;
        private OnPermissionsGrantedListener grantedListener;
        private DialogInterface.OnClickListener deniedAgainListener;
        private boolean close4PositiveNeverAskAgain;
        private String rationale4NeverAskAgain = "";
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOnGrantedListener(OnPermissionsGrantedListener listener) {
            grantedListener = listener;
            return this;
        }

        public Builder setOnDeniedAgainListener(DialogInterface.OnClickListener listener) {
            deniedAgainListener = listener;
            return this;
        }

        public Builder isNeedClose4PositiveNeverAskAgain(boolean close) {
            close4PositiveNeverAskAgain = close;
            return this;
        }

        public Builder setRationale4NeverAskAgain(String rationale) {
            rationale4NeverAskAgain = rationale;
            return this;
        }

        public Builder setRequestCode(int code) {
            requestCode = code;
            return this;
        }

        /**
         * Each build makes a new instance from the current settings, so the Builder can be reused
         * for another.
         */
        public YXTPermissionsBuilder build() {
            return new YXTPermissionsBuilder(this);
        }
    }
}
