/*
 * Asks the server for a single integer for the current account context and passes it to the
 * caller's Handler. On success the Handler gets msg.what 10 with the value boxed in obj. When the
 * reply cannot be read, it gets -10 with no payload.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEnablePoints extends AbsRequest {

	public GetEnablePoints(String api, Handler handler) {
		super(api, handler);
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context", App.getAccountModule().getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		// The -1 start value never reaches the handler, because getInt either assigns a value or
		// throws into the failure branch.
		int data = -1;
		JSONObject obj;
		try {
			obj = new JSONObject(responseData);
			// Android's getInt also accepts a numeric string such as "7". A missing key or a
			// non-numeric value throws instead.
			data = obj.getInt("Data");
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -10;
			handler.sendMessage(msg);
			return;
		}

		Message msg = new Message();
		msg.what = 10;
		msg.obj = data;
		handler.sendMessage(msg);
	}
}
