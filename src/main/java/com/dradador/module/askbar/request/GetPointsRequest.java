/*
 * Requests a points value for the current account and reports it to a Handler. Unlike the -10/10
 * codes used by the other requests here, it signals with its own public constants. Handlers must
 * therefore compare against GETPOINTS_SUCCESS and GETPOINTS_FAILED.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPointsRequest extends AbsRequest {

	public final static int GETPOINTS_SUCCESS = 0;
	public final static int GETPOINTS_FAILED = 1;

	public GetPointsRequest(Handler handler) {
		super(URLUtil.SERVER_IP + "GetPoints", handler);
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
		} catch (Exception e) {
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
		Message msg = new Message();
		int Data;
		JSONObject obj;
		try {
			obj = new JSONObject(responseData);
			Data = obj.getInt("Data");
		} catch (JSONException e) {
			msg.what = GETPOINTS_FAILED;
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}

		msg.what = GETPOINTS_SUCCESS;
		// The integer goes in arg1 rather than obj, so the handler reads it without unboxing. A
		// missing or non-numeric Data sends GETPOINTS_FAILED instead.
		msg.arg1 = Data;
		handler.sendMessage(msg);
	}

}
