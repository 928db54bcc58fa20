/*
 * Requests that a code be sent to a mobile number for a given type. It reports to a Handler with
 * what 10 if the reply parses as JSON, or with what -10 and the no-data text if it does not. Both
 * body forms carry the same context as the login requests: the Yxt ticket as ClientKey, the
 * GuideModule org id and LoginType mobile, alongside mobile and type. The ticket and org id are
 * read each time a body is built.
 */
package com.dradador.module.account.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.platform.Yxt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeToMobile extends AbsRequest {
    private String mobile;
    private String type;

    public SendCodeToMobile(String url, Handler handler,String mobile,String type) {
        super(url, handler);
        this.mobile = mobile;
        this.type = type;
    }

    @Override
    protected String BuildRequestData() throws CommonException {
        JSONObject params = new JSONObject();
        // Reading the ticket and org id sits outside the try, so a failure there propagates from
        // BuildRequestData, while buildPostMap swallows the same failure.
        String ticket = Yxt.getTicket();
        HashMap<String, String> contextmap = new HashMap<>();
        contextmap.put("ClientKey", ticket);
        contextmap.put("OrgID", Framework.getModule(GuideModule.class).getOrgID());
        contextmap.put("LoginType", "mobile");
        try {
            // context is a JSON string inside the JSON body, so the server receives it encoded
            // twice.
            params.put("context", JsonUtils.toJson(contextmap));
            params.put("mobile", mobile);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    @Override
    protected Map<String,Object> buildPostMap(){
        Map<String,Object> map = new HashMap<>();
        try {
            String ticket = Yxt.getTicket();
            HashMap<String, String> contextmap = new HashMap<>();
            contextmap.put("ClientKey", ticket);
            contextmap.put("OrgID", Framework.getModule(GuideModule.class).getOrgID());
            contextmap.put("LoginType", "mobile");
            map.put("context", JsonUtils.toJson(contextmap));
            map.put("mobile", mobile);
            map.put("type", type);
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
            // Malformed JSON lands here; any well-formed reply, error or not, took the what 10
            // branch.
            msg.what = -10;
            msg.obj = App.getInstance().getString(R.string.nodata);
            handler.sendMessage(msg);
            e.printStackTrace();
        }

    }

}
