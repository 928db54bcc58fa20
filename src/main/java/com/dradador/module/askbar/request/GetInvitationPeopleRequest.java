/*
 * Fetches one page of people who match a search text, ten per page, and reports the result to a
 * Handler. The constructor turns the caller's row count into a page number, and both request
 * builders send the same four fields built from it. onReceiveData maps Data into PersionBean
 * objects and sends what 10 with TotalCount in arg1, or what -10 when the reply is malformed.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.askbar.bean.PersionBean;
import com.dradador.module.base.AbsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInvitationPeopleRequest extends AbsRequest {
	private String searchCondition = null;
	/**
	 * Page number sent as StartIndex. The constructor's integer division floors it, so 25 gives 2
	 * and any value below 10 gives 0.
	 */
	private int startIndex = 1;

	public GetInvitationPeopleRequest(String api, Handler handler,
			String searchCondition, int startIndex) {
		super(api, handler);
		this.searchCondition = searchCondition;
		// AbsFragment passes the rows loaded once this page is in (10 for the first page), so
		// 10 gives page 1 and 20 gives page 2.
		this.startIndex = startIndex / 10;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			// On Android's JSONObject a null searchCondition removes the key, so the JSON body
			// leaves it out while the map below keeps it as a null value.
			obj.put("searchCondition", searchCondition);
			obj.put("StartIndex", startIndex);
			obj.put("SearchCount", 10);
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
			map.put("searchCondition", searchCondition);
			map.put("StartIndex", startIndex);
			map.put("SearchCount", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		int exam_total = 0;
		List<PersionBean> list = new ArrayList<PersionBean>();
		JSONObject obj;
		JSONArray array;
		try {
			obj = new JSONObject(responseData);
			array = obj.getJSONArray("Data");
			exam_total = obj.getInt("TotalCount");
			list = JsonUtils.fromJson(array.toString(),
					new TypeReference<List<PersionBean>>() {
					});
		} catch (JSONException e) {
			Message msg = new Message();
			msg.what = -10;
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}

		Message msg = new Message();
		msg.what = 10;
		msg.arg1 = exam_total;
		msg.obj = list;
		handler.sendMessage(msg);
	}
}
