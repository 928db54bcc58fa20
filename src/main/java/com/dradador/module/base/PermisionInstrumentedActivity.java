/*
 * Defers a subclass's setup until runtime permissions are granted, and reports resume and pause to
 * JPush. On API 23 and above, onResume starts a six-step chain: phone state, write storage, read
 * storage, camera, coarse location, microphone. Each step's granted callback starts the next, and
 * the last calls initState. Below API 23, onResume calls initState directly. Results return
 * through onRequestPermissionsResult to the builder in permissionsBuilder, and onStop clears the
 * start flag so each new start runs the chain again.
 */
package com.dradador.module.base;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.dradador.R;
import com.zalterix.sdk.permission.YXTPermissionsBuilder;
import com.zalterix.sdk.permission.impl.OnPermissionsGrantedListener;

import java.util.List;

/**
 * A subclass must implement initState and call super in onResume, onPause and onStop, since the
 * chain, the JPush calls and the flag reset live in those methods.
 */
public abstract class PermisionInstrumentedActivity extends AppCompatActivity {
    /**
     * Holds only the latest step's builder; it stays null before the first request, so nothing is
     * forwarded on API 22 and below.
     */
    public YXTPermissionsBuilder permissionsBuilder;
    /**
     * Cleared only in onStop; permission dialogs pause the activity but do not stop it, so the
     * resumes between dialogs find this true and do not restart the chain.
     */
    private boolean permissionChainStarted;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23, permissions are granted at install, so initState runs at once. On API 23
        // and above it waits for the whole chain, which starts only on the first resume after a
        // start. The path below API 23 repeats on every resume.
        if (Build.VERSION.SDK_INT > 22) {
            if (!permissionChainStarted) {
                permissionChainStarted = true;
                // Only the phone-state request (227) is made here; its grant triggers 228, then
                // 232, 230, 231 and finally 229, whose grant calls initState.
                requestPhonePermission();
            }
        }
        else
            initState();
        // Runs on every resume on both branches, after any chain has been started, and pairs with
        // the call in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing here rather than in onPause means a return from the background starts a new
        // chain, and completing that chain calls initState again.
        permissionChainStarted = false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsBuilder != null) {
            // Only the chain's six codes are forwarded. Each step replaces the builder only after
            // a grant, so the held builder is the one that issued the pending request.
            if (requestCode == 227||requestCode == 228||requestCode == 231||requestCode == 230||requestCode == 229||requestCode == 232) {
                permissionsBuilder.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
            }
        }
    }

    /**
     * 申请手机状态权限
     **/
    private void requestPhonePermission() {
        // The builder is stored before requesting so that the result for 227 reaches this
        // builder's granted listener.
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this)
                .setOnGrantedListener(new OnPermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        requestReadStoragePermission();
                    }
                }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).isNeedClose4PositiveNeverAskAgain(true)
                .setRationale4NeverAskAgain(String.format(getString(R.string.permission_tips),
                        getString(R.string.app_name),
                        getString(com.dradador.elearning.zte.R.string.common_phone),
                        getString(R.string.app_name)))
                .setRequestCode(227)
                .build();
        permissionsBuilder.requestPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 申请写存储权限
     **/
    private void requestReadStoragePermission() {
        // This step requests WRITE_EXTERNAL_STORAGE under code 228; its grant leads to
        // READ_EXTERNAL_STORAGE.
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this)
                .setOnGrantedListener(new OnPermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        requestWriteStoragePermission();
                    }
                }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).isNeedClose4PositiveNeverAskAgain(true)
                .setRationale4NeverAskAgain(String.format(getString(R.string.permission_tips),
                        getString(R.string.app_name),
                        getString(com.dradador.elearning.zte.R.string.common_storage),
                        getString(R.string.app_name)))
                .setRequestCode(228)
                .build();
        permissionsBuilder.requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 申请读存储权限
     **/
    private void requestWriteStoragePermission() {
        // This step requests READ_EXTERNAL_STORAGE under code 232 and reuses the storage label; a
        // grant moves on to the camera.
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this)
                .setOnGrantedListener(new OnPermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        requestCameraPermission();
                    }
                }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).isNeedClose4PositiveNeverAskAgain(true)
                .setRationale4NeverAskAgain(String.format(getString(R.string.permission_tips),
                        getString(R.string.app_name),
                        getString(com.dradador.elearning.zte.R.string.common_storage),
                        getString(R.string.app_name)))
                .setRequestCode(232)
                .build();
        permissionsBuilder.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    /**
     * 申请相机权限
     **/
    private void requestCameraPermission() {
        // Camera under code 230; a grant leads to coarse location.
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this)
                .setOnGrantedListener(new OnPermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        requestLocationPermission();
                    }
                }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).isNeedClose4PositiveNeverAskAgain(true)
                .setRationale4NeverAskAgain(String.format(getString(R.string.permission_tips),
                        getString(R.string.app_name),
                        getString(com.dradador.elearning.zte.R.string.common_camera),
                        getString(R.string.app_name)))
                .setRequestCode(230)
                .build();
        permissionsBuilder.requestPermissions(Manifest.permission.CAMERA);
    }

    /**
     * 申请定位权限
     **/
    private void requestLocationPermission() {
        // Coarse location under code 231; a grant leads to the microphone step.
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this)
                .setOnGrantedListener(new OnPermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        requestMicPermission();
                    }
                }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).isNeedClose4PositiveNeverAskAgain(true)
                .setRationale4NeverAskAgain(String.format(getString(R.string.permission_tips),
                        getString(R.string.app_name),
                        getString(com.dradador.elearning.zte.R.string.common_location),
                        getString(R.string.app_name)))
                .setRequestCode(231)
                .build();
        permissionsBuilder.requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 申请麦克风
     **/
    private void requestMicPermission() {
        permissionsBuilder = new YXTPermissionsBuilder.Builder(this)
                .setOnGrantedListener(new OnPermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // Reached only from the sixth step's grant, so each earlier step must be
                        // granted first; since the chain restarts after every stop, initState can
                        // run once per completed chain.
                        initState();
                    }
                }).setOnDeniedAgainListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).isNeedClose4PositiveNeverAskAgain(true)
                .setRationale4NeverAskAgain(String.format(getString(R.string.permission_tips),
                        getString(R.string.app_name),
                        getString(com.dradador.elearning.zte.R.string.common_mic),
                        getString(R.string.app_name)))
                .setRequestCode(229)
                .build();
        permissionsBuilder.requestPermissions(Manifest.permission.RECORD_AUDIO);
    }
    /**
     * Called on every resume below API 23 and after the microphone grant on API 23 and above;
     * setup that depends on these permissions belongs here.
     */
    protected abstract void initState();
}
