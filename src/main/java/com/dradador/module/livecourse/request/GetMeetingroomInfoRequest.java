/*
 * Requests one page of meeting-room records from the GetMeetingroomInfo endpoint, filtered by a
 * status string and starting at a given index, and hands the parsed result to a Handler. The same
 * four parameters are built both as a JSON string and as a map, so the two builders must stay in
 * step when a parameter changes. The reply is parsed into LiveClassBean objects and posted with
 * what 10, or with what -10 when parsing fails.
 */
package com.dradador.module.livecourse.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.livecourse.bean.LiveClassBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMeetingroomInfoRequest extends AbsRequest {
	private int StartIndex = 0;
	private String status;

	public GetMeetingroomInfoRequest(Handler handler,String status, int StartIndex) {
		super(URLUtil.SERVER_IP + "GetMeetingroomInfo", handler);
		this.StartIndex = StartIndex;
		this.status = status;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("StartIndex", StartIndex);
			obj.put("status", status);
			// Page size is fixed at 10 here and in buildPostMap.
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
			map.put("StartIndex", StartIndex);
			map.put("status", status);
			map.put("SearchCount", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		int TotalCount;
		JSONObject jsonObject;
		List<LiveClassBean> list = new ArrayList<LiveClassBean>();
		Message msg = new Message();
		// Without a handler, nothing is parsed or sent.
		if (handler != null) {
			try {
				jsonObject = new JSONObject(responseData);
				// Bad JSON, a missing TotalCount, or a Data value that is missing or not an array
				// all throw, and each ends in the -10 message with no payload.
				TotalCount = jsonObject.getInt("TotalCount");
				JSONArray data = (JSONArray) jsonObject.get("Data");
				list = JsonUtils.fromJson(data.toString(), new TypeReference<List<LiveClassBean>>() {});
			} catch (Exception e) {
				msg.what = -10;
				handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}
			// A null result from the JSON mapper is replaced so the receiver always gets a list.
			if (list == null)
				list = new ArrayList<LiveClassBean>();
			// arg1 carries the server's total count and obj the list, which may be empty.
			msg.what = 10;
			msg.arg1 = TotalCount;
			msg.obj = list;
			handler.sendMessage(msg);
		}
	}
}
