/*
 * Asks the server to send a code to a user's mobile number or email, passed as the username field,
 * and tells a Handler whether the reply was JSON. The body is built both as a JSON string and as a
 * post map. Unlike the other requests here that carry a context, this one attaches no ticket or
 * org id.
 */
package com.dradador.module.account.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.base.AbsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeForLoginError extends AbsRequest {
    private String mobileOrEmail;

    public SendCodeForLoginError(String url, Handler handler,String mobileOrEmail) {
        super(url, handler);
        this.mobileOrEmail = mobileOrEmail;
    }

    @Override
    protected String BuildRequestData() throws CommonException {
        JSONObject params = new JSONObject();
        try {
            // A null value makes org.json drop the key, leaving the empty object {} as the body.
            params.put("username", mobileOrEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    @Override
    protected Map<String,Object> buildPostMap(){
        Map<String,Object> map = new HashMap<>();
        try {
            map.put("username", mobileOrEmail);
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected void onReceiveData(String responseData) {
        Message msg = new Message();
        try {
            // Only checks that the response is valid JSON
            new JSONObject(responseData);
            msg.what = 10;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            // The failure text is this fixed string, not the localized nodata resource used by the
            // sibling requests.
            msg.what = -10;
            msg.obj = "发送失败";
            handler.sendMessage(msg);
            e.printStackTrace();
        }

    }

}
