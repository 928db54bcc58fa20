/*
 * Fetches one page of ten questions for the current account context and hands them to a Handler as
 * MyAskBean objects. onReceiveData posts what 10 with TotalCount in arg1 and the list in obj. If
 * parsing throws anything, it posts what -10 with the localized nodata string instead.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.askbar.bean.MyAskBean;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNeedMeAskQuestionsViewRequest extends AbsRequest {

	/**
	 * Sent unchanged as StartIndex. The constructor always replaces the default 1.
	 */
	private int startIndex = 1;

	public GetNeedMeAskQuestionsViewRequest(int startIndex,
			Handler handler) {
		super(URLUtil.SERVER_IP + "GetNeedMeAskQuestionsView", handler);
		this.startIndex = startIndex;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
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
			map.put("StartIndex", startIndex);
			map.put("SearchCount", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		// One Message is created up front and filled by whichever branch runs, so each call sends
		// exactly one message.
		Message msg = new Message();
		JSONArray array;
		int TotalCount;
		List<MyAskBean> list;
		JSONObject obj;
		try {
			obj = new JSONObject(responseData);
			array = obj.getJSONArray("Data");
			TotalCount = obj.getInt("TotalCount");
			// The catch takes Exception, so any exception from this mapping lands in the failure
			// branch below, not only JSONException.
			list = JsonUtils.fromJson(array.toString(),
					new TypeReference<List<MyAskBean>>() {
					});
		} catch (Exception e) {
			msg.what = -10;
			msg.obj = App.getInstance().getString(R.string.nodata);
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
