/*
 * Sends a knowledge search made of the account context, the search condition and the search type,
 * and reports the outcome to the handler. BuildRequestData returns these three keys as JSON text,
 * and buildPostMap returns the same three keys as a map. onReceiveData reads TotalCount and the
 * Data array, then posts either the result list or a no-data message.
 */
package com.dradador.module.home.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.home.domain.SearchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKnowledgesRequest extends AbsRequest {
	// 获取知识包的信息
	private String searchcondition;
	private String searchType;

	public SearchKnowledgesRequest(String strURL, Handler handler, String searchcondition, String searchType) {
		super(strURL, handler);
		this.searchcondition = searchcondition;
		this.searchType = searchType;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("context", App.getAccountModule().getContext());
			jsonObject.put("searchCondition", searchcondition);
			jsonObject.put("searchType", searchType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context", App.getAccountModule().getContext());
			map.put("searchCondition", searchcondition);
			map.put("searchType", searchType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;

	}

	@Override
	protected void onReceiveData(String resultData) {
		List<SearchBean> list = new ArrayList<SearchBean>();
		int totalCount = 0;
		Message msg = new Message();
		try {
			JSONObject obj = new JSONObject(resultData);
			// getInt throws when TotalCount is missing or not numeric. That sends control to the
			// failure branch.
			totalCount = obj.getInt("TotalCount");
			// If Data is not an array, the cast throws ClassCastException, which the catch-all
			// below also handles.
			JSONArray array = (JSONArray) obj.get("Data");
			list = JsonUtils.fromJson(array.toString(),new TypeReference<List<SearchBean>>() {});
		} catch (Exception e) {
			// Any parse failure posts what -10 with the localized nodata text. The return keeps
			// the success message from also being sent.
			msg.what = -10;
			msg.obj = App.getInstance().getString(R.string.nodata);
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}
		msg.what = 10;
		msg.obj = list;
		// arg1 carries the server's TotalCount, which is kept apart from the size of the parsed
		// list.
		msg.arg1 = totalCount;
		handler.sendMessage(msg);
	}

}
