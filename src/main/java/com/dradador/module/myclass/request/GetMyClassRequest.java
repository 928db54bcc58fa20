/*
 * Builds a paged request for class records filtered by a status value and turns the JSON reply
 * into a message for the caller's Handler. The constructor stores the status and the start index.
 * BuildRequestData and buildPostMap send the same four parameters, one as a JSON string and one as
 * a map, with the page size fixed at 10. onReceiveData reads TotalCount and the Data array, then
 * posts what 10 with the count in arg1 and the list in obj, or what -10 when the JSON cannot be
 * read.
 */
package com.dradador.module.myclass.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.myclass.domain.MyClassBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyClassRequest extends AbsRequest {

	private String type;

	private int PageIndex;

	public GetMyClassRequest(String url, Handler handler, String type, int PageIndex) {
		super(url, handler);
		this.type = type;
		this.PageIndex = PageIndex;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject params = new JSONObject();
		try {
			params.put("context", App.getAccountModule().getContext());
			params.put("status", type);
			// The page size is always 10, and StartIndex is sent exactly as the caller gave it.
			params.put("SearchCount", 10);
			params.put("StartIndex", PageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap()  {
		Map<String, Object> map = new HashMap<>();
		try {
			map.put("context", App.getAccountModule().getContext());
			map.put("status", type);
			map.put("SearchCount", 10);
			map.put("StartIndex", PageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	@Override
	protected void onReceiveData(String responseData) {
		List<MyClassBean> list = new ArrayList<MyClassBean>();
		Message message = new Message();
		// With no handler the reply is dropped before any parsing, since there is nowhere to post
		// the result.
		if (null == handler) {
			return;
		}
		int TotalCount = 0;
		try {
			JSONObject jObject = new JSONObject(responseData);
			TotalCount = jObject.getInt("TotalCount");
			JSONArray data = jObject.getJSONArray("Data");
			list = JsonUtils.fromJson(data.toString(),
					new TypeReference<List<MyClassBean>>() {
					});
		} catch (JSONException e) {
			// A malformed body, or a missing TotalCount or Data key, sends what -10 with no count
			// and no list.
			message.what = -10;
			handler.sendMessage(message);
			e.printStackTrace();
			return;
		}

		// A null result from JsonUtils becomes an empty list, so a what 10 message always carries
		// a list in obj.
		if (null == list) {
			list = new ArrayList<MyClassBean>();
		}

		message.what = 10;
		message.arg1 = TotalCount;
		message.obj = list;
		handler.sendMessage(message);
	}

}
