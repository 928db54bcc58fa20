/*
 * Loads a page of ten replies for one question and passes them to a Handler as Reply beans. The
 * constructor turns the caller's row count into the page number that both builders use.
 * onReceiveData maps the Data array and sends what 10 with TotalCount in arg1 and the list in obj.
 * On any exception it sends what -10 with no payload.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.askbar.bean.Reply;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetQuestionByReplyIdRequest extends AbsRequest {
	private String QuestionID;
	/**
	 * Page number sent as StartIndex. Integer division floors the caller's value, so 35 becomes 3
	 * and any value under 10 becomes 0.
	 */
	private int startIndex = 1;

	public GetQuestionByReplyIdRequest(int startIndex,
			String QuestionID, Handler handler) {
		super(URLUtil.SERVER_IP + "GetQuestionByReplyId", handler);

		this.QuestionID = QuestionID;
		// AbsFragment and refreashList pass the rows loaded once this page is in (10 for the
		// first page), so 10 gives page 1 and 20 gives page 2.
		this.startIndex = startIndex / 10;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("QuestionID", QuestionID);
			obj.put("StartIndex", startIndex);
			obj.put("SearchCount", 10);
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
			map.put("QuestionID", QuestionID);
			map.put("StartIndex", startIndex);
			map.put("SearchCount", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		JSONArray array;
		int TotalCount;
		List<Reply> list;
		JSONObject obj;
		try {
			obj = new JSONObject(responseData);
			array = obj.getJSONArray("Data");
			TotalCount = obj.getInt("TotalCount");
			list = JsonUtils.fromJson(array.toString(),
					new TypeReference<List<Reply>>() {
					});
		} catch (Exception e) {
			// No nodata string is attached here, so msg.obj is null on failure.
			msg.what = -10;
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}

		msg.what = 10;
		msg.arg1 = TotalCount;
		msg.obj = list;
		handler.sendMessage(msg);
	}
}
