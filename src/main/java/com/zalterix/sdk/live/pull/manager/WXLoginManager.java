/*
 * Keeps one WeChat API handle and one listener in static fields, shared by the whole process.
 * initWXAppId must run first; until then login reports WeChat as uninstalled. login stores the
 * listener and sends an auth request. The authorization code obtained afterwards is passed to
 * getWXLoginInfo, which exchanges it through the server and reports to whichever listener the
 * latest login call stored.
 */
package com.zalterix.sdk.live.pull.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.utils.GSONUtil;
import com.zalterix.sdk.live.pull.bean.jsonBean.WXLoginInfo;
import com.zalterix.sdk.live.pull.http.HttpAPI;

/**
 * 微信登录的业务处理
 */
public class WXLoginManager {

    /**
     * Null until initWXAppId runs; login treats null the same as WeChat not being installed.
     */
    private static IWXAPI api;

    private static WXLoginManagerListener wxLoginManagerListener;

    public static void initWXAppId(Context context, String wxAppId){
        createWXApi(context, wxAppId);
    }

    private static void createWXApi(Context context, String wxAppId) {
        api = WXAPIFactory.createWXAPI(context, wxAppId, false);
        // Registers the app id with the WeChat client so later requests are accepted under it.
        api.registerApp(wxAppId);
    }

    public static IWXAPI getWXApi(){
        return api;
    }

    public static void login(WXLoginManagerListener listener){

        // Stored before the install check, so a later login call replaces this listener even if
        // WeChat turns out to be missing.
        WXLoginManager.wxLoginManagerListener = listener;

        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for user-info scope; WeChat echoes the state value back in its
            // response.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
        }else{
            // The uninstalled case calls the argument directly rather than the stored field.
            if (listener != null){
                listener.onGotWXUninstalled();
            }
        }
    }


    /**
     * Reports failure with null info to the stored listener; does nothing if no login call has set
     * one.
     */
    public static void afterWXLoginFailed() {
        if (wxLoginManagerListener != null){
            wxLoginManagerListener.onGotWXLoginInfo(false,null);
        }
    }


    /**
     * Exchanges the WeChat authorization code through the server. An empty success body is
     * reported to the listener as a failure.
     */
    public static void getWXLoginInfo(String code) {

        HttpAPI.getInstance().getWeiXinInfo(code, new AsyncCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                // A null or empty body is treated like a failed login.
                if(TextUtils.isEmpty(responseString)) {
                    afterWXLoginFailed();
                    return;
                }

                // Reported as failure if parsing yields null info.
                WXLoginInfo info = GSONUtil.getResponse(responseString, WXLoginInfo.class);

                if (wxLoginManagerListener != null){
                    wxLoginManagerListener.onGotWXLoginInfo(info != null,info);
                }

            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
                // Transport or HTTP failures carry no info, only false.
                if (wxLoginManagerListener != null){
                    wxLoginManagerListener.onGotWXLoginInfo(false,null);
                }
            }
        });
    }



    /**
     * Both callbacks go to the listener stored by the latest login call.
     */
    public interface WXLoginManagerListener{
        void onGotWXUninstalled();   //判断 微信是否安装

        void onGotWXLoginInfo(boolean isSuccess,WXLoginInfo info); //获取 微信数据
    }

}
