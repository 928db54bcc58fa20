/*
 * Invisible activity that receives login callbacks. onCreate hands the launching intent to the
 * shared API object, which calls onReq or onResp, and then the activity finishes at once.
 */
package com.dradador.elearning.zte.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zalterix.sdk.live.pull.manager.WXLoginManager;

/**
 * 微信回调（登录结果）：授权码交给直播的 WXLoginManager 换取微信信息，取消或拒绝则告知登录失败
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXLoginManager.getWXApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful authorization response passes its code on; every other response type
        // or error code, including a cancel, is reported as a failed login.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WXLoginManager.getWXLoginInfo(((SendAuth.Resp) resp).code);
        } else {
            WXLoginManager.afterWXLoginFailed();
        }
    }
}
