/*
 * Runs a fixed chain of runtime permission requests: record audio, then phone state and outgoing
 * calls, then external storage, then fine location. Each step starts the next one only after its
 * own grant, and the last step calls the listener stored by askAllPermission. A denial at any
 * step, whether from the builder's denied-again callback or from the system result in
 * onRequestPermissionsResult, shows the exit alert. That alert either ends the process or opens
 * this app's settings page. The class also provides confirm dialogs, a version-name lookup and a
 * loading dialog that is shown and hidden in pairs.
 */
package com.zalterix.sdk.live.pull.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.zalterix.sdk.live.lib.ui.LoadingCustomDialog;
import com.zalterix.sdk.live.pull.AfterGetPermissionListener;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.permission.YXTPermissionsBuilder;
import com.zalterix.sdk.permission.impl.OnPermissionsGrantedListener;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;
import com.zalterix.sdk.ui.util.ConfirmDialogUtil;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
    /**
     * Rebuilt by every step of the chain, so it only ever holds the builder for the request
     * currently in progress.
     */
    private YXTPermissionsBuilder permissionsBuilder;
    /**
     * Stored by askAllPermission and called only after the location step is granted; if it is
     * null, the chain ends without a callback.
     */
    private AfterGetPermissionListener afterGetPermissionListener;
    /**
     * This is set true only when the location permission is granted. Any "denied again" click sets
     * it back to false.
     */
    protected boolean isPermissionAllowed = false;
    /**
     * Set by showLoading and cleared by hideLoading once the dialog has been dismissed.
     */
    private LoadingCustomDialog loadingCustomDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showConfirmDialog(String msg) {
        // The listener only calls the base callbacks, so the button press just closes the dialog
        // and the caller is never told which way it went.
        ConfirmDialogUtil.getInstance(this).showConfirm(getString(R.string.sdk_live_pull_alert), msg, new String[]{getString(R.string.sdk_live_pull_sure)}, false, new CallBackListener() {
            @Override
            public void onSuccess() {
                super.onSuccess();

            }

            @Override
            public void onFailure() {
                super.onFailure();
            }

            @Override
            public boolean isCanKeyBack() {
                return false;
            }
        });
    }

    protected void showConfirmOperateDialog(String message, CallBackListener callBackListener){
        // Uses the same single-button layout as showConfirmDialog, but the caller's listener
        // receives the outcome.
        ConfirmDialogUtil.getInstance(this)
                .showConfirm(getString(R.string.sdk_live_pull_alert), message,
                        new String[]{getString(R.string.sdk_live_pull_sure)},
                        false, callBackListener);
    }

    /**
     * 请求app所需要的所有权限
     */
    protected void askAllPermission(AfterGetPermissionListener afterGetPermissionListener) {
        // The listener must be stored before the chain starts, because the final step reads it
        // from this field rather than from a parameter.
        this.afterGetPermissionListener = afterGetPermissionListener;
        requestGetAudioPermission();
    }

    /**
     * 请求录音权限
     */
    private void requestGetAudioPermission() {
        // Uses request code 258, the code that onRequestPermissionsResult maps to the phone-state
        // step.
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this).setOnGrantedListener(new OnPermissionsGrantedListener() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                requestGetReadPhonePermission();
            }
        }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clearing the flag here means a refusal at any step leaves isPermissionAllowed
                // false, even if a later run had granted everything.
                isPermissionAllowed = false;
                showExitAlert();
            }
        }).isNeedClose4PositiveNeverAskAgain(true).setRequestCode(258).build();
        permissionsBuilder.requestPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 请求读取手机信息权限（拨打电话权限归并在此权限组中）
     */
    private void requestGetReadPhonePermission() {
        // Uses request code 259. When both permissions are asked in one request, the result
        // handler only checks the first one.
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this).setOnGrantedListener(new OnPermissionsGrantedListener() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                requestGetWriteSDPermission();
            }
        }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isPermissionAllowed = false;
                showExitAlert();
            }
        }).isNeedClose4PositiveNeverAskAgain(true).setRequestCode(259).build();
        permissionsBuilder.requestPermissions(Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    /**
     * 请求写SdCard权限
     */
    private void requestGetWriteSDPermission() {

        // Uses request code 260. A grant moves the chain on to location.
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this).setOnGrantedListener(new OnPermissionsGrantedListener() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                requestGetLocationPermission();
            }
        }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isPermissionAllowed = false;
                showExitAlert();
            }
        }).isNeedClose4PositiveNeverAskAgain(true).setRequestCode(260).build();
        permissionsBuilder.requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 请求定位权限，全部权限获取后回调
     */
    private void requestGetLocationPermission() {
        // Uses request code 262, the last link in the chain. A grant sets the flag and notifies
        // the stored listener.
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this).setOnGrantedListener(new OnPermissionsGrantedListener() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                isPermissionAllowed = true;
                if (afterGetPermissionListener != null) {
                    afterGetPermissionListener.afterGetAllPermission();
                }
            }
        }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isPermissionAllowed = false;
                showExitAlert();
            }
        }).isNeedClose4PositiveNeverAskAgain(true).setRequestCode(262).build();
        permissionsBuilder.requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code moves to the step after the one it names. Only grantResults[0] is checked, so
        // for 259 a granted READ_PHONE_STATE moves on to storage even if PROCESS_OUTGOING_CALLS
        // was refused. An empty results array counts as a denial and shows the exit alert.
        switch (requestCode) {
            case 257:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestGetAudioPermission();
                } else {
                    showExitAlert();
                }
                break;
            case 258:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestGetReadPhonePermission();
                } else {
                    showExitAlert();
                }
                break;
            case 259:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestGetWriteSDPermission();
                } else {
                    showExitAlert();
                }
                break;
            case 260:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestGetLocationPermission();
                } else {
                    showExitAlert();
                }
                break;
            case 262:
                // Does the same completion work as the location step's granted callback, so the
                // listener can be reached from either path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermissionAllowed = true;
                    if (afterGetPermissionListener != null) {
                        afterGetPermissionListener.afterGetAllPermission();
                    }
                } else {
                    showExitAlert();
                }
                break;
            default:
                break;
        }
    }

    private void showExitAlert() {
        // Has two buttons. Neither callback brings the user back into the permission chain; a new
        // askAllPermission call is needed to retry.
        ConfirmDialogUtil.getInstance(this).showConfirm(getString(R.string.sdk_live_pull_alert), getString(R.string.live_pull_permission_alert), new String[]{getString(R.string.live_pull_exit), getString(R.string.live_pull_enter)}, false, new CallBackListener() {
            @Override
            public void onFailure() {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }

            @Override
            public void onSuccess() {
                // Opens the system's details page for this package so the user can grant the
                // permissions by hand.
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package",
                                getPackageName(), null));
                // Needed so the settings screen can start in its own task, because this activity
                // finishes straight after.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public boolean isCanKeyBack() {
                return false;
            }
        });
    }

    /**
     * 获取版本名
     */
    public String getVersion() {
        // Any failure in the lookup returns this empty string.
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    protected void showLoading(){
        // Overwrites any earlier reference without dismissing it, so each showLoading should be
        // matched by one hideLoading.
        loadingCustomDialog =LoadingCustomDialog.getInstance(this);
        loadingCustomDialog.showConfirm("", false, false, new CallBackListener() {
            @Override
            public boolean isCanKeyBack() {
                return false;
            }
        });
    }

    protected void hideLoading() {
        // The reference is cleared only when the dialog was showing; otherwise it is kept.
        if (loadingCustomDialog != null && loadingCustomDialog.isShowing()) {
            loadingCustomDialog.dismiss();
            loadingCustomDialog = null;
        }
    }
}
