/*
 * Submits a new password for a user name together with a verification code, and tells a Handler
 * whether the reply parsed. The same three fields, username, newpassword and code, are built both
 * as a JSON string and as a post map. The reply content is never inspected, so what 10 means only
 * that the server answered with a JSON object.
 */
package com.dradador.module.account.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MotifyPWDRequest extends AbsRequest {
    private String userName;
    private String newPassword;
    private String code;

    public MotifyPWDRequest(String url, Handler handler,String userName,String newPassword,String code) {
        super(url, handler);
        this.userName = userName;
        this.newPassword = newPassword;
        this.code = code;
    }

    @Override
    protected String BuildRequestData() throws CommonException {
        JSONObject params = new JSONObject();
        try {
            params.put("username", userName);
            params.put("newpassword", newPassword);
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    @Override
    protected Map<String,Object> buildPostMap(){
        Map<String,Object> map = new HashMap<>();
        try {
            map.put("username", userName);
            map.put("newpassword", newPassword);
            map.put("code", code);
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
            // Only malformed JSON reaches this branch; a well-formed error reply still counts as
            // success.
            msg.what = -10;
            msg.obj = App.getInstance().getString(R.string.nodata);
            handler.sendMessage(msg);
            e.printStackTrace();
        }

    }

}
