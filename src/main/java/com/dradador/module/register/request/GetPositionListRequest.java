/*
 * Asks the server for the positions of one organization. The org id is sent under the key "orgid",
 * both in the JSON body and in the post map. The response's "Data" value is parsed into a list of
 * Position and posted to the handler with what 10, or what 10 with no list when parsing throws a
 * JSONException.
 */
package com.dradador.module.register.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.register.bean.Position;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPositionListRequest extends AbsRequest {

	private String orgID;

	public GetPositionListRequest(String url, Handler handler, String orgID) {
		super(url, handler);
		this.orgID = orgID;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject params = new JSONObject();

		try {
			params.put("orgid", orgID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return params.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> params = new HashMap<String, Object>();

		try {
			params.put("orgid", orgID);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();

		try {
			JSONObject json = new JSONObject(responseData);
			// getString returns the text of "Data", which is parsed as a JSON array and serialized
			// again so that JsonUtils can bind it to Position objects.
			String dataList = json.getString("Data");
			JSONArray jsonArray = new JSONArray(dataList);
			List<Position> reList = JsonUtils.fromJson(jsonArray.toString(),
					new TypeReference<List<Position>>() {
					});

			msg.what = 10;
			msg.obj = reList;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			// A missing key or malformed JSON gives what -10 with a null obj, so the receiver gets
			// no list and no message.
			msg.what = -10;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
