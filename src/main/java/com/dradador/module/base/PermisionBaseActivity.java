/*
 * Gives each subclass activity a watermark when its window attaches and, on API 23 and above, a
 * chain of six runtime permission requests made one at a time. onResume makes only the phone-state
 * request, and each step's granted callback starts the next, in the order phone state, write
 * storage, read storage, camera, coarse location, microphone. permissionsBuilder holds the latest
 * step's builder, and onRequestPermissionsResult hands each result back to it so its listeners
 * fire. onStop clears the start flag, so the next start of the activity runs the chain again.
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
import android.view.View;

import com.dradador.R;
import com.dradador.module.util.WaterMarkUtil;
import com.zalterix.sdk.permission.YXTPermissionsBuilder;
import com.zalterix.sdk.permission.impl.OnPermissionsGrantedListener;

import java.util.List;

/**
 * Base activity that, on API 23 and above, runs a fixed chain of runtime permission requests on the
 * first resume after each start, not when a permission dialog closes. It also adds a watermark
 * view once the window is attached.
 */
public class PermisionBaseActivity extends AppCompatActivity {

    /**
     * Each step replaces this field, so it holds only the builder of the latest request; it stays
     * null until the first request, which the null check in onRequestPermissionsResult guards
     * against.
     */
    public YXTPermissionsBuilder permissionsBuilder;

    /**
     * Set before the first request and cleared only in onStop; a permission dialog pauses this
     * activity without stopping it, so the resume after each dialog finds it true and skips the
     * chain.
     */
    private boolean permissionChainStarted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void onAttachedToWindow() {
        // Subclasses get the watermark too, unless one overrides this method without calling
        // super.
        super.onAttachedToWindow();
        WaterMarkUtil.showWatermarkView(this);
        ///每个activity 都添加水印view
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permissions start at API 23 (SDK_INT > 22), so nothing is requested below it.
        // The chain starts from the phone-state request only on the first resume after a start.
        if (Build.VERSION.SDK_INT > 22 && !permissionChainStarted) {
            permissionChainStarted = true;
            // Only the first request is made here; the rest follow from granted callbacks, e.g.
            // granting READ_PHONE_STATE under 227 starts the WRITE_EXTERNAL_STORAGE request under
            // 228.
            requestPhonePermission();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing here rather than in onPause makes a return from the background start a new
        // chain while leaving it untouched across dialogs.
        permissionChainStarted = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On API 22 and below no request is ever made, so the field stays null and results are
        // ignored.
        if (permissionsBuilder != null) {
            // The six codes are the chain's: 227 phone, 228 write storage, 232 read storage, 230
            // camera, 231 location, 229 microphone. A new builder is made only after a grant, so
            // the held builder is the one that issued the pending request.
            if (requestCode == 227 || requestCode == 228 || requestCode == 231 || requestCode == 230 || requestCode == 229 || requestCode == 232) {
                permissionsBuilder.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
            }
        }
    }

    /**
     * 申请手机状态权限
     **/
    private void requestPhonePermission() {
        // The builder is stored before requesting so that the result for 227 can reach this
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
        // This step requests WRITE_EXTERNAL_STORAGE under code 228, and its grant leads to the
        // READ_EXTERNAL_STORAGE step.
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
        // This step requests READ_EXTERNAL_STORAGE under code 232 and reuses the storage label
        // from 228; a grant moves on to the camera.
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
        // Camera under code 230; a grant leads to the location step.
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
        // Only coarse location is requested, under code 231; a grant leads to the microphone step.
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
                    // The microphone step under 229 ends the chain, so a grant here starts nothing
                    // further.
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {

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

}
