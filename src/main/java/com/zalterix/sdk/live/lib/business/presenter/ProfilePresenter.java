/*
 * Drives the profile settings screen: it loads the current user once, sends single-field updates
 * and the avatar upload through LibHttpAPi, and reports progress, errors and new values to an
 * IViewListener. A local UserProfile copy is patched after each successful update so it matches
 * what was sent. Avatar and nickname changes are also pushed to the listener kept by
 * ProfileManager. Call setData before any update so that host requests carry the room code, and
 * call onDestroy when the view goes away.
 */
package com.zalterix.sdk.live.lib.business.presenter;

import android.util.Log;

import com.zalterix.sdk.live.lib.business.bean.UserProfile;
import com.zalterix.sdk.live.lib.business.http.LibHttpAPi;
import com.zalterix.sdk.live.lib.business.manager.ProfileManager;
import com.zalterix.sdk.live.lib.business.ui.listener.OnProfileChangeListener;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.http.FileCallback;
import com.zalterix.sdk.live.lib.utils.CommonUtil;
import com.zalterix.sdk.live.lib.utils.GSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>desc: 个人信息设置的Presenter</>
 */
public class ProfilePresenter {
    /**
     * Callbacks the presenter sends to the view; each call is skipped once onDestroy has cleared
     * the listener.
     */
    public interface IViewListener {
        // Loading: 显示/隐藏 的通知
        void showLoading();
        void hideLoading();
        // 请求错误的通知
        void showFetchErrorToast();
        void showUpdateErrorToast();
        // 用户信息变更的通知
        void updateUserView(UserProfile user);
        void updateUserAvatar(String url);
        void updateUserName(String userName);
        void updateNickName(String nickName);
        void updateSelfIntroduce(String introduce);
        void updateMobile(String mobile);
    }

    /**
     * Set by setData; when true, every update request also carries roomCode.
     */
    private boolean isHost;
    private String roomCode;
    /**
     * Cached copy of the user; it is null until the first fetch finishes and is reset to null by
     * onDestroy.
     */
    private UserProfile currentUserProfile;
    private IViewListener viewListener;

    public ProfilePresenter(IViewListener listener) {
        this.viewListener = listener;
    }

    public void setData(boolean isHost, String roomCode) {
        this.isHost = isHost;
        this.roomCode = roomCode;
    }

    /**
     * 获取当前用户的个人信息
     */
    public void fetchUserProfile() {
        // Fetches only while nothing is cached, so repeated calls send no request after a result
        // or after a failure.
        if (currentUserProfile == null) {
            LibHttpAPi.getInstance().getUserInfo(new AsyncCallback() {
                @Override
                public void onStart() {
                    if (viewListener != null) viewListener.showLoading();
                }

                @Override
                public void onFinish() {
                    if (viewListener != null) viewListener.hideLoading();
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    if (viewListener != null) viewListener.showFetchErrorToast();
                    // An empty profile is cached on failure, so later calls to fetchUserProfile do
                    // not retry, and onProfileChange still has an object to patch and send.
                    currentUserProfile = new UserProfile();
                }

                @Override
                public void onSuccess(String responseString) {
                    if (CommonUtil.isValid(responseString)) {
                        // If parsing yields null, the cache stays null and the view is not
                        // updated.
                        currentUserProfile = GSONUtil.getResponse(responseString, UserProfile.class);
                        if (currentUserProfile != null && viewListener != null) {
                            viewListener.updateUserView(currentUserProfile);
                        }
                    }
                }
            });
        }
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(String photoPath) {
        // Loading is shown here rather than in an onStart callback because it must stay up across
        // two requests: the upload and the profile update that follows it, whose onFinish hides
        // it.
        if (viewListener != null) viewListener.showLoading();
        LibHttpAPi.getInstance().uploadAvatarToBD(photoPath, new FileCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                if (viewListener != null) viewListener.hideLoading();
                handleError(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getString throws JSONException when a key is missing, which lands in the
                    // catch below and shows the update error.
                    String fileDomain = jsonObject.getString("fileDomain");
                    String fileKey = jsonObject.getString("fileKey");
                    if (CommonUtil.isValid(fileDomain) && CommonUtil.isValid(fileKey)) {
                        // The URL is the two parts joined as they are; for example, fileDomain d/
                        // and fileKey k.png give d/k.png.
                        updateAvatarUrl(fileDomain + fileKey);
                    } else if (viewListener != null) {
                        viewListener.hideLoading();
                        viewListener.showUpdateErrorToast();
                    }
                } catch (JSONException e) {
                    Log.e("test", e.getMessage());
                    if (viewListener != null) {
                        viewListener.hideLoading();
                        viewListener.showUpdateErrorToast();
                    }
                }
            }
        });
    }

    /**
     * Second step of the avatar change: saves the uploaded URL in the profile. It has no onStart
     * because uploadAvatar already showed loading.
     */
    private void updateAvatarUrl(final String avatarUrl) {
        Map<String, Object> params = createParams();
        params.put("avatarUrl", avatarUrl);
        LibHttpAPi.getInstance().updateUserInfo(params, new AsyncCallback() {
            @Override
            public void onFinish() {
                if (viewListener != null) viewListener.hideLoading();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                handleError(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                // The cache is patched before onProfileChange so the outside listener receives the
                // new avatar.
                if (currentUserProfile != null) currentUserProfile.setAvatarUrl(avatarUrl);
                if (viewListener != null) viewListener.updateUserAvatar(avatarUrl);
                onProfileChange();
            }
        });
    }

    /**
     * updateUserName, updateNickName and updateSelfIntroduce follow one pattern: loading is shown
     * around the request, the cache and view are patched on success, and an error toast is shown
     * on failure.
     */
    public void updateUserName(final String userName) {
        Map<String, Object> params = createParams();
        params.put("realName", userName);
        LibHttpAPi.getInstance().updateUserInfo(params, new AsyncCallback() {
            @Override
            public void onStart() {
                if (viewListener != null) viewListener.showLoading();
            }

            @Override
            public void onFinish() {
                if (viewListener != null) viewListener.hideLoading();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                handleError(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                // Unlike the avatar and nickname updates, this success path does not call
                // onProfileChange.
                if (currentUserProfile != null) currentUserProfile.setRealName(userName);
                if (viewListener != null) viewListener.updateUserName(userName);
            }
        });
    }

    public void updateNickName(final String nickName) {
        Map<String, Object> params = createParams();
        params.put("nickName", nickName);
        LibHttpAPi.getInstance().updateUserInfo(params, new AsyncCallback() {
            @Override
            public void onStart() {
                if (viewListener != null) viewListener.showLoading();
            }

            @Override
            public void onFinish() {
                if (viewListener != null) viewListener.hideLoading();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                handleError(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                if (currentUserProfile != null) currentUserProfile.setNickName(nickName);
                if (viewListener != null) viewListener.updateNickName(nickName);
                onProfileChange();
            }
        });
    }

    public void updateSelfIntroduce(final String selfIntroduce) {
        Map<String, Object> params = createParams();
        params.put("selfIntroduce", selfIntroduce);
        LibHttpAPi.getInstance().updateUserInfo(params, new AsyncCallback() {
            @Override
            public void onStart() {
                if (viewListener != null) viewListener.showLoading();
            }

            @Override
            public void onFinish() {
                if (viewListener != null) viewListener.hideLoading();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                handleError(statusCode, responseString);
            }

            @Override
            public void onSuccess(String responseString) {
                if (currentUserProfile != null) currentUserProfile.setSelfIntroduce(selfIntroduce);
                if (viewListener != null) viewListener.updateSelfIntroduce(selfIntroduce);
            }
        });
    }

    /**
     * Each update and upload failure ends here and shows the update error toast.
     */
    private void handleError(int statusCode, String responseString) {
        if (viewListener != null) viewListener.showUpdateErrorToast();
    }

    /**
     * Starts each update body. For a host with roomCode R1 it returns {roomCode=R1}, and for
     * others an empty map, before the caller adds its one field.
     */
    private Map<String, Object> createParams() {
        Map<String, Object> params = new HashMap<>();
        if (isHost) {
            params.put("roomCode", roomCode);
        }
        return params;
    }

    /**
     * Tells ProfileManager's listener about the change, passing the whole cached profile and the
     * host flag; nothing is sent if either the listener or the profile is null.
     */
    private void onProfileChange() {
        OnProfileChangeListener listener = ProfileManager.getInstance().getProfileChangeListener();
        if (listener != null && currentUserProfile != null) {
            listener.onProfileChanged(currentUserProfile, isHost);
        }
    }

    /**
     * Clearing the listener makes any callback that arrives later skip every view call; clearing
     * the cache means the next fetchUserProfile requests the profile again.
     */
    public void onDestroy() {
        viewListener = null;
        currentUserProfile = null;
    }

}
