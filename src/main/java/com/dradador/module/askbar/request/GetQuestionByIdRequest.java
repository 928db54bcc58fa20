/*
 * Fetches one question's details by its id and delivers them to a Handler as an AskDetailBean.
 * Both builders send the context and QuestionID. onReceiveData expects Data to be a single object
 * rather than an array, and maps it with JsonUtils.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.askbar.bean.AskDetailBean;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetQuestionByIdRequest extends AbsRequest {

	private String QuestionID;

	public GetQuestionByIdRequest(String QuestionID,
			Handler handler) {
		super(URLUtil.SERVER_IP + "GetQuestionById", handler);
		this.QuestionID = QuestionID;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			// A null QuestionID drops the key from the JSON body, while the map still holds it
			// with a null value.
			obj.put("QuestionID", QuestionID);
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		AskDetailBean bean;
		// No count is read from this reply, so arg1 is always 0 on success.
		int TotalCount = 0;
		JSONObject obj;
		try {
			obj = new JSONObject(responseData);
			JSONObject data = obj.getJSONObject("Data");
			bean = JsonUtils.fromJson(data.toString(), AskDetailBean.class);
		} catch (Exception e) {
			// Any exception, including a Data that is missing or is not an object, sends what -10
			// with the localized nodata text.
			msg.what = -10;
			msg.obj = App.getInstance().getString(R.string.nodata);
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}

		msg.what = 10;
		msg.arg1 = TotalCount;
		msg.obj = bean;
		handler.sendMessage(msg);
	}
}
