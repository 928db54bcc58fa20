/*
 * Fetches one page of questions for a given type and catalog and hands the parsed result to a
 * Handler. The constructor fixes the endpoint and the start index. BuildRequestData and
 * buildPostMap carry the same fields, one as a JSON string and one as a map. onReceiveData turns
 * the response into a Message with what 10, the total in arg1 and a list of MyAskBean in obj.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.askbar.bean.MyAskBean;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserQuestionNewtypeRequest extends AbsRequest {
	private String type;
	private String CataLogId;
	private int startIndex;

	public GetUserQuestionNewtypeRequest(int startIndex, String CataLogId,
			String type, Handler handler) {
		super(URLUtil.SERVER_IP + "GetUserQuestionNewtype", handler);
		this.type = type;
		this.CataLogId = CataLogId;
		this.startIndex = startIndex;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();

		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("type", type);
			obj.put("CataLogId", CataLogId);
			obj.put("StartIndex", startIndex);
			// Page size is fixed at 10 here and must stay equal to the SearchCount sent by
			// buildPostMap.
			obj.put("SearchCount", 10);
			// extInfo is added only when CommonUtil reports English, and it is sent as the number
			// 1 rather than a string.
			if (CommonUtil.isEnglish())
				obj.put("extInfo", 1);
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
			map.put("type", type);
			map.put("CataLogId", CataLogId);
			map.put("StartIndex", startIndex);
			map.put("SearchCount", 10);
			if (CommonUtil.isEnglish())
				map.put("extInfo", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();

		try {

			JSONObject obj = new JSONObject(responseData);
			JSONArray array = obj.getJSONArray("Data");
			int TotalCount = obj.getInt("TotalCount");
			List<MyAskBean> list = JsonUtils.fromJson(array.toString(),
					new TypeReference<List<MyAskBean>>() {
					});

			msg.what = 10;
			msg.arg1 = TotalCount;
			msg.obj = list;
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Any parse failure still reports what 10, with an empty list and a total of 0, so the
			// handler sees it exactly like an empty page.
			msg.what = 10;
			msg.obj = new ArrayList<MyAskBean>();
			msg.arg1 = 0;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}
}
