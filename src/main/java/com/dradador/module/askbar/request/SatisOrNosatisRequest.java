/*
 * Sends a verdict on a question with a remark, then forwards the server's Data text to a Handler.
 * When an answer id is given, the request also carries that id and the reward points.
 * BuildRequestData and buildPostMap carry the same fields. onReceiveData posts
 * SATISORNOSATIS_SUCCESS with that text in obj.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SatisOrNosatisRequest extends AbsRequest {
	public final static int SATISORNOSATIS_SUCCESS = 10;
	public final static int SATISORNOSATIS_FAILED = 1;
	private String remark;
	private int rewordPoint;
	private String QuestionId;
	/**
	 * Stays null unless the caller passes an id, and its null check decides whether the answer
	 * fields are sent.
	 */
	private String AskQuestionID = null;

	public SatisOrNosatisRequest(String remark, int rewordPoint,
			String QuestionId, String AskQuestionID, Handler handler) {
		super(URLUtil.SERVER_IP + "SatisOrNosatis", handler);
		this.AskQuestionID = AskQuestionID;
		this.QuestionId = QuestionId;
		this.rewordPoint = rewordPoint;
		this.remark = remark;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();

		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("QuestionId", QuestionId);
			// With AskQuestionID null, both it and rewordPoint are left out, so rewordPoint
			// reaches the server only together with an answer id.
			if (AskQuestionID != null) {
				obj.put("AskQuestionID", AskQuestionID);
				obj.put("rewordPoint", rewordPoint);
			}
			obj.put("remark", remark);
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
			map.put("QuestionId", QuestionId);
			if (AskQuestionID != null) {
				map.put("AskQuestionID", AskQuestionID);
				map.put("rewordPoint", rewordPoint);
			}
			map.put("remark", remark);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		try {
			JSONObject o = new JSONObject(responseData);
			String data = o.getString("Data");

			msg.obj = data;
			msg.what = SATISORNOSATIS_SUCCESS;
			handler.sendMessage(msg);

		} catch (JSONException e) {
			// On a parse error or a missing Data key nothing is posted, so the handler gets no
			// message at all.
			e.printStackTrace();
		}
	}

}
