/*
 * Requests one page of questions for the given type, TYPE_ASK or TYPE_ANSWER, and posts the parsed
 * list to a Handler. Both request builders send the same type, start index and fixed page size of
 * 10. onReceiveData sends what 10 with the total in arg1 and the MyAskBean list in obj. On failure
 * it sends what -10 with a localized no-data text instead.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.askbar.bean.MyAskBean;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchQuestionsRequest extends AbsRequest {
	public static final int TYPE_ASK = 0;
	public static final int TYPE_ANSWER = 1;
	/**
	 * type is sent as an int, unlike the String type used by GetUserQuestionNewtypeRequest.
	 */
	private int type = TYPE_ASK;
	private int startIndex = 1;

	public SearchQuestionsRequest(int startIndex, int type, Handler handler) {
		super(URLUtil.SERVER_IP + "SearchQuestions", handler);
		this.type = type;
		this.startIndex = startIndex;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();

		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("type", type);
			obj.put("StartIndex", startIndex);
			obj.put("SearchCount", 10);
			if (CommonUtil.isEnglish()) {
				// extInfo is the string "1" here, not a number as in
				// GetUserQuestionNewtypeRequest, and it is sent only for English.
				obj.put("extInfo", "1");
				Log.e("english", "SearchQuestions~~~~~SearchQuestionsRequest");
			}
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
			map.put("StartIndex", startIndex);
			map.put("SearchCount", 10);
			if (CommonUtil.isEnglish())
				map.put("extInfo", "1");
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
			// A failure uses what -10 and puts the R.string.nodata text in obj instead of a list,
			// so the handler must check what before casting obj.
			msg.what = -10;
			msg.obj = App.getInstance().getString(R.string.nodata);
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

}
