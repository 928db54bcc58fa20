/*
 * Sends supplementary text for a question and, once any response arrives, reports success to a
 * Handler with that same text. Both request builders send the context, the text and the question
 * id.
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

import org.json.JSONObject;

public class SetQuestionSupplyRequest extends AbsRequest {
	/**
	 * Only SETQUESTIONSUPPLY_SUCCESS is posted by this class.
	 */
	public final static int SETQUESTIONSUPPLY_SUCCESS = 0x111;
	public final static int SETQUESTIONSUPPLY_FAILED = 0x110;
	private String txtQuestionOther;
	private String questionId;

	public SetQuestionSupplyRequest(String questionId,
			String txtQuestionOther, Handler handler) {
		super(URLUtil.SERVER_IP + "SetQuestionSupply", handler);
		this.txtQuestionOther = txtQuestionOther;
		this.questionId = questionId;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("txtQuestionOther", txtQuestionOther);
			// The key is lower-case questionId here, unlike the QuestionId key in
			// SatisOrNosatisRequest.
			obj.put("questionId", questionId);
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
			map.put("txtQuestionOther", txtQuestionOther);
			map.put("questionId", questionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		// The response body is not read, so every reply reaches the handler as
		// SETQUESTIONSUPPLY_SUCCESS, carrying the text that was sent rather than anything from the
		// server.
		msg.what = SETQUESTIONSUPPLY_SUCCESS;
		msg.obj = txtQuestionOther;
		handler.sendMessage(msg);
	}
}
