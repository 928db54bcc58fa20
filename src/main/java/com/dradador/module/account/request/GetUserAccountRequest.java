/*
 * Looks up the email and mobile number stored for a user name and password, and reports them to a
 * Handler. The request body is built two ways from the same inputs: as a JSON string in
 * BuildRequestData and as a map in buildPostMap. Both carry a context JSON holding the current Yxt
 * ticket, the GuideModule org id and LoginType mobile. onReceiveData parses the reply and posts
 * either what 10 with a two-item list or what -10 with the localized no-data text.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAccountRequest extends AbsRequest {
    private String userName;
    private String password;

    public GetUserAccountRequest(String url, Handler handler,String userName,String password) {
        super(url, handler);
        this.userName = userName;
        this.password = password;
    }

    /**
     * The context is serialized to a string first, so the server receives it as a string field
     * holding JSON, not as a nested object.
     */
    @Override
    protected String BuildRequestData() throws CommonException {
        JSONObject params = new JSONObject();
        String ticket= Yxt.getTicket();
        HashMap<String,String> contextmap=new HashMap<>();
        contextmap.put("ClientKey",ticket);
        contextmap.put("OrgID", Framework.getModule(GuideModule.class).getOrgID());
        contextmap.put("LoginType","mobile");
        try {
            params.put("context", JsonUtils.toJson(contextmap));
            params.put("userName", userName);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    @Override
    protected Map<String,Object> buildPostMap(){
        Map<String,Object> map = new HashMap<>();
        try {
            String ticket= Yxt.getTicket();
            HashMap<String,String> contextmap=new HashMap<>();
            contextmap.put("ClientKey",ticket);
            contextmap.put("OrgID", Framework.getModule(GuideModule.class).getOrgID());
            contextmap.put("LoginType","mobile");
            map.put("context", JsonUtils.toJson(contextmap));
            map.put("userName", userName);
            map.put("password", password);
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected void onReceiveData(String responseData) {
        // Index 0 holds the email and index 1 the mobile number.
        List<String> result = new ArrayList<>();
        Message msg = new Message();
        try {
            JSONObject json = new JSONObject(responseData);
            JSONObject Data = json.getJSONObject("Data");
            // getString returns the text "null" for a JSON null, and that text is turned into an
            // empty string; for example, Data {"Email":null,"Mobile":"x"} yields the list ["",
            // "x"].
            result.add("null".equals(Data.getString("Email")) ? "" : Data.getString("Email"));
            result.add("null".equals(Data.getString("Mobile")) ? "" : Data.getString("Mobile"));
            msg.what = 10;
            msg.obj = result;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            // Any parse failure lands here, including a missing Data, Email or Mobile key, and
            // sends what -10 with the localized no-data text.
            msg.what = -10;
            msg.obj = App.getInstance().getString(R.string.nodata);
            handler.sendMessage(msg);
            e.printStackTrace();
        }

    }

}
