/*
 * Builds a paged exam-list request and turns the reply into a list of Exam for a handler. The
 * constructor keeps the type and page size and turns the start index into a page number.
 * BuildRequestData and buildPostMap send the same four fields, the account context, type, PageSize
 * and PageIndex, as JSON text or as a map. onReceiveData reads TotalCount and Data and posts
 * message 10 with the list in obj and the count in arg1.
 */
package com.dradador.module.exam;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.exam.domain.Exam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExamRequest extends AbsRequest {

	private String type;

	public GetExamRequest(String url, Handler handler, String type, int PageSize, int PageIndex) {
		super(url, handler);
		this.type = type;

		// the caller passes a start index; convert it to a page number
		this.PageIndex = PageIndex/PageSize;
		// Integer division: start index 40 with PageSize 20 gives page 2, and so does index 45; a
		// PageSize of 0 throws ArithmeticException.
		this.PageSize = PageSize;
	}

	private int PageSize, PageIndex;

	@Override
	protected String BuildRequestData() throws CommonException {

		JSONObject json = new JSONObject();
		try {
			json.put("context", App.getAccountModule().getContext());
            json.put("type", type);
            json.put("PageSize", PageSize);
            json.put("PageIndex", PageIndex);

		} catch (JSONException e) {
			// A JSON error is only printed, so the request still goes out with whichever fields
			// were set before it.
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context", App.getAccountModule().getContext());
            map.put("type", type);
            map.put("PageSize", PageSize);
            map.put("PageIndex", PageIndex);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String json) {
		List<Exam> list = new ArrayList<Exam>();
		Message msg = new Message();
        int TotalCount = 0;
		// With no handler, the reply is neither parsed nor reported.
		if (handler != null) {
			try {
				JSONObject result = new JSONObject(json);
                TotalCount = result.getInt("TotalCount");
                JSONArray dataList = result.getJSONArray("Data");
				list = JsonUtils.fromJson(dataList.toString(),
						new TypeReference<List<Exam>>() {
						});
			} catch (JSONException e) {
				// A parse failure still posts message 10, with an empty list and arg1 left at 0,
				// so the listener always gets an answer.
				msg.what = 10;
				msg.obj = list;
				handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}

			// Guards a null result from JsonUtils, so obj is always a list.
			if (list == null) {
				list = new ArrayList<Exam>();
			}
			msg.what = 10;
            msg.arg1 = TotalCount;
			msg.obj = list;
			handler.sendMessage(msg);
		}
	}
}
