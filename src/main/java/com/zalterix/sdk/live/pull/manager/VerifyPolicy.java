/*
 * Reads the current live room's id and play password once, when constructed, then verifyRoom
 * checks them with the server and moves the user to another screen. A successful check opens the
 * live screen. A 400 or 404 failure whose error key is recognised shows a confirm dialog, and
 * login opens from that dialog's failure callback. An unknown key or any other status goes
 * straight to login with the cleanUserInfo extra. Each navigation starts the new activity first
 * and then finishes the activity passed in.
 */
package com.zalterix.sdk.live.pull.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.utils.GSONUtil;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.bean.jsonBean.ApiErrorMessage;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveRoom;
import com.zalterix.sdk.live.pull.http.HttpAPI;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;
import com.zalterix.sdk.ui.util.ConfirmDialogUtil;

public class VerifyPolicy {

    /**
     * Used for dialogs, string lookups and navigation, and finished on every navigation.
     */
    private Activity activity;
    private String roomId;
    /**
     * Stays empty only when no live room exists. Otherwise it takes the room's own value, which
     * TextUtils.isEmpty also treats as empty if null.
     */
    private String playPwd = "";

    public VerifyPolicy(Activity activity){
        this.activity = activity;
        initData();
    }

    /**
     * Snapshots LiveInfoManager state at construction, so room changes made later are not seen by
     * this instance. With no live room, roomId stays null and verifyRoom goes to login.
     */
    private void initData(){
        LiveRoom liveRoom = LiveInfoManager.getInstance().getLiveRoom();
        if(liveRoom != null){
            this.roomId = liveRoom.getRoomId();
            this.playPwd = liveRoom.getPlayPwd();
        }
    }

    public void verifyRoom(){
        // A null or empty room id skips the server call entirely and opens plain login, without
        // the clean extra.
        if(!TextUtils.isEmpty(roomId)){
            verifyRoomInfo();
        }else{
            intentLogin();
        }
    }

    private void verifyRoomInfo(){
        HttpAPI.getInstance().verifyPlayRoomInfo(roomId, playPwd, new AsyncCallback() {

            @Override
            public void onFailure(int statusCode, String responseString) {
                // The error body is parsed before branching on status and may yield null. Both
                // handlers check for that before reading the key.
                ApiErrorMessage errorMessage = GSONUtil.getResponse(responseString,ApiErrorMessage.class);
                if(statusCode == 400){
                    handle400(errorMessage);
                }else if(statusCode == 404){
                    handle404(errorMessage);
                }else {
                    // Any status other than 400 and 404 is not inspected further.
                    intentLoginByClean();
                }

            }

            @Override
            public void onSuccess(String responseString) {
                // The success body is not read; reaching success is enough to open the live
                // screen.
                intentLiveByUri();
            }

        });
    }

    /**
     * Matches three error keys, each returning after showing its dialog. A null body, a null error
     * or any other key falls through to a cleaning login.
     */
    private void handle400(ApiErrorMessage errorMessage){
        if(errorMessage != null){
            if(errorMessage.getError() != null){
                String error = errorMessage.getError().getKey();
                if("global.invalid.pwd".equals(error)){
                    //密码错误/过期
                    if (TextUtils.isEmpty(playPwd) ) {
                        showErrorConfirmDialog(activity.getString(R.string.sdk_live_pull_login_pwd));
                    }else {
                        showErrorConfirmDialog(activity.getString(R.string.sdk_live_pull_login_pwd_invalid));
                    }
                    return;
                }else if("apis.zhibo.orgadmin.validation.service.expired".equals(error)){
                    //直播服务到期
                    showErrorConfirmDialog(activity.getString(R.string.sdk_live_pull_room_service_invalid),true);
                    return;
                }else if("apis.auth.client.status.invalid".equals(error)){
                    //直播已经停用
                    showErrorConfirmDialog(activity.getString(R.string.sdk_live_pull_room_status_invalid));
                    return;
                }
            }
        }
        intentLoginByClean();
    }

    /**
     * Only the key for a room that does not exist is matched; anything else falls through to a
     * cleaning login.
     */
    private void handle404(ApiErrorMessage errorMessage){
        if(errorMessage != null){
            if(errorMessage.getError() != null){
                String error = errorMessage.getError().getKey();
                if("apis.zhibo.room.validation.notExisted".equals(error)){
                    //直播id失效
                    showErrorConfirmDialog(activity.getString(R.string.sdk_live_pull_login_room_invalid),true);
                    return;
                }
            }
        }
        intentLoginByClean();
    }

    /**
     * Shows a one-button alert that cannot be dismissed with the back key. Login opens from the
     * listener's onFailure without the clean extra, while onSuccess only delegates to the base
     * class.
     */
    private void showErrorConfirmDialog(String message){
        ConfirmDialogUtil.getInstance(activity)
                .showConfirm(activity.getString(R.string.sdk_live_pull_alert),
                        message,
                        new String[]{activity.getString(R.string.sdk_live_pull_sure)}, false,
                        new CallBackListener() {

                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                                intentLoginByUser();
                            }

                            @Override
                            public boolean isCanKeyBack() {
                                return false;
                            }
                        });
    }

    /**
     * Same dialog as the one-argument version, but its onFailure opens login with the
     * cleanUserInfo extra. The boolean argument is not read.
     */
    private void showErrorConfirmDialog(String message,boolean isCleanUserInfo){
        ConfirmDialogUtil.getInstance(activity)
                .showConfirm(activity.getString(R.string.sdk_live_pull_alert),
                        message,
                        new String[]{activity.getString(R.string.sdk_live_pull_sure)}, false,
                        new CallBackListener() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                                intentLoginByClean();
                            }

                            @Override
                            public boolean isCanKeyBack() {
                                return false;
                            }
                        });
    }

    private void intentLogin(){
        Intent intent = ActivityRouter.createLogin(activity);
        activity.startActivity(intent);
        activity.finish();
    }

    private void intentLoginByClean(){
        Intent intent = ActivityRouter.createLogin(activity);
        // Adds a boolean extra named cleanUserInfo set to true, which is the only difference from
        // the other login intents.
        intent.putExtra("cleanUserInfo", true);
        activity.startActivity(intent);
        activity.finish();
    }

    private void intentLoginByUser(){
        Intent intent = ActivityRouter.createLogin(activity);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Finishing after start means back navigation from the live screen does not return here.
     */
    private void intentLiveByUri(){
        Intent intent = ActivityRouter.createLiveIntent(activity);
        activity.startActivity(intent);
        activity.finish();
    }
}
