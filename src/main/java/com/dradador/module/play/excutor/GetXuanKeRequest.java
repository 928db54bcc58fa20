/*
 * Builds a request carrying the account context and an id, then turns the server's JSON reply into
 * a Handler message. onReceiveData reads Data.XueYesUrl and posts it with what 10. When parsing
 * fails it posts an empty string with what -10 instead, so the caller's handler gets one message
 * per reply.
 */
package com.dradador.module.play.excutor;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetXuanKeRequest extends AbsRequest {
	private String id;
	public GetXuanKeRequest(String url, Handler handler,String id) {
		super(url, handler);
		this.id = id;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		// A JSONException here is only printed, so the returned body may lack the fields after the
		// failing put.
		JSONObject json = new JSONObject();
		try {
			json.put("context", App.getAccountModule().getContext());
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> data = new HashMap<String, Object>();
		try {
			data.put("context", App.getAccountModule().getContext());
			data.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected void onReceiveData(String JsonData) {
		String url = "";
		Message msg = new Message();

		try {
			JSONObject json = new JSONObject(JsonData);
			url = json.getJSONObject("Data").getString("XueYesUrl");
		} catch (JSONException e) {
			msg.what = -10;
			msg.obj = url;
			handler.sendMessage(msg);
			e.printStackTrace();
			return ;
		}
		msg.what = 10;
		msg.obj = url;
		handler.sendMessage(msg);
	}
}
