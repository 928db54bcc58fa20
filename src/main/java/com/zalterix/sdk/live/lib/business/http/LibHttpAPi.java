/*
 * Wraps each remote call that the live SDK's profile flow makes. Every method builds its URL from
 * LibUrlConfig and hands it, with parameters and a callback, to HttpClient, so results arrive only
 * through the callback. One shared instance is reached via getInstance, and it holds no state of
 * its own.
 */
package com.zalterix.sdk.live.lib.business.http;

import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.http.FileCallback;
import com.zalterix.sdk.live.lib.http.HttpClient;
import com.zalterix.sdk.live.lib.utils.ImageHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>desc: 直播SDK所有远端请求的API</>
 */
public class LibHttpAPi {
    private LibHttpAPi() {

    }

    public static LibHttpAPi getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, and that creates
     * the single instance lazily.
     */
    private static class HOLDER {
        private static LibHttpAPi INSTANCE = new LibHttpAPi();
    }


    /**
     * 获取当前用户的信息
     */
    public void getUserInfo(AsyncCallback asyncCallback) {
        String url = LibUrlConfig.getLiveUserInfoUrl();
        HttpClient.get(url, asyncCallback);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(Map<String, Object> params, AsyncCallback asyncCallback) {
        String url = LibUrlConfig.getLiveUserInfoUrl();
        HttpClient.put(url, params, asyncCallback);
    }

    /**
     * 压缩并上传头像
     */
    public void uploadAvatarToBD(String photoPath, FileCallback fileCallback) {
        // The image is compressed first, and the upload then reads the file at the same path, so
        // it sends whatever compressImage leaves there.
        ImageHelper.compressImage(photoPath);
        File file = new File(photoPath);
        String fileName = file.getName();
        String url = LibUrlConfig.getFileUploadUrl("ljLive", "user", "avatar", fileName);
        HttpClient.uploadFile("", url, photoPath, fileCallback);
    }

    /**
     * 获取验证码
     */
    public void fetchPhoneCaptcha(String phone, AsyncCallback asyncCallback) {
        String url = LibUrlConfig.getLiveCaptchaSendUrl();
        Map<String, Object> map = new HashMap<>();
        map.put("username", phone);
        map.put("type", 1);
        HttpClient.post(url, map, asyncCallback);
    }

}
