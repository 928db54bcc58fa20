/*
 * Fetches the current user's study history for a caller-supplied search condition and reports the
 * outcome to a Handler. BuildRequestData and buildPostMap produce the same three fields, one as a
 * JSON string and one as a map. The account context is added to both, and extInfo is added only in
 * English. onReceiveData turns the reply into a list of StudyHistory. It then posts either a
 * success message carrying the list and the total count, or a failure message carrying a localized
 * no-data string.
 */
package com.dradador.module.myknowledgelib.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.myknowledgelib.domain.StudyHistory;
import com.dradador.module.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyStudyHistoryRequest extends AbsRequest {

	/**
	 * Sent unchanged as a string value; this class never parses or wraps it.
	 */
	private String searchCondition;

	public GetMyStudyHistoryRequest(Handler handler, String searchCondition) {
		super(URLUtil.URL_GETMYSTUDYHISTORY, handler);
		this.searchCondition = searchCondition;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject param = new JSONObject();
		try {
			param.put("searchCondition", searchCondition);
			param.put("context", App.getAccountModule().getContext());
			// With a non-English locale the extInfo key is left out entirely rather than sent with
			// another value.
			if (CommonUtil.isEnglish()) {
				param.put("extInfo", "1");
				Log.e("english", "GetMyStudyHistory~~~~~~GetMyStudyHistoryRequest");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		// Keys and values must stay in step with BuildRequestData so both request forms describe
		// the same query.
		Map<String, Object> param = new HashMap<>();
		try{
			param.put("searchCondition", searchCondition);
			param.put("context", App.getAccountModule().getContext());
			if (CommonUtil.isEnglish()) {
				param.put("extInfo", "1");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return param;
	}

	@Override
	protected void onReceiveData(String responseData) {
		List<StudyHistory> result = new ArrayList<StudyHistory>();
		Message msg = new Message();
		try {
			JSONObject localJSONObject = new JSONObject(responseData);
			// A missing or non-numeric TotalCount throws JSONException, so the whole reply is
			// reported as a failure even when Data is present.
			int totalCount = localJSONObject.getInt("TotalCount");
			JSONArray dataJSONArray = localJSONObject.getJSONArray("Data");
			result = JsonUtils.fromJson(dataJSONArray.toString(), new TypeReference<List<StudyHistory>>() {
			});
			// Success code 10. arg1 carries the server's TotalCount, which is read separately from
			// the parsed list and can differ from result.size().
			msg.what = 10;
			msg.obj = result;
			msg.arg1 = totalCount;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			msg.what = -10;
			// On failure obj holds a display string rather than a list, so receivers must check
			// what before casting obj.
			msg.obj = App.getInstance().getString(R.string.nodata);
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}
}
