/*
 * Asks for question counts under one catalog id and turns the reply's Data array into a map from
 * each entry's Status text to its Count. The handler gets what 10 with the map in obj. When any
 * part of the reply cannot be read, it gets what -10 with no payload.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionCountByCatalogRequest extends AbsRequest {

	private String CataLogId;

	public GetQuestionCountByCatalogRequest(String id, Handler handler) {
		super(URLUtil.SERVER_IP + "GetQuestionCountByCatalog", handler);
		this.CataLogId = id;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("CataLogId", CataLogId);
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
			map.put("CataLogId", CataLogId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		JSONObject data;
		int Count;
		String Status;
		// An empty Data array still succeeds with an empty map. A repeated Status keeps only the
		// last Count, so [{Status:A,Count:2},{Status:A,Count:5}] yields {A=5}.
		Map<String, Integer> values = new HashMap<String, Integer>();
		try {
			JSONArray arr = new JSONObject(responseData).getJSONArray("Data");
			for (int i = 0; i < arr.length(); i++) {
				data = arr.getJSONObject(i);
				// Count goes through getInt, so a value such as 4.0 or the string "4" is accepted
				// as 4.
				Count = data.getInt("Count");
				Status = data.getString("Status");
				values.put(Status, Count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -10;
			handler.sendMessage(msg);
			return;
		}

		Message msg = new Message();
		msg.what = 10;
		msg.obj = values;
		handler.sendMessage(msg);
	}
}
