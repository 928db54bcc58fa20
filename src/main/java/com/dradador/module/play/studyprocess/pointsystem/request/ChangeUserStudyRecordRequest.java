/*
 * Posts the account context, a knowledge ID and a view URL to the ChangeUserStudyRecord endpoint
 * and reports the outcome to the caller's Handler. BuildRequestData and buildPostMap carry the
 * same three fields, one as JSON text and one as a map. A reply whose Data field reads as an
 * integer becomes message 21 carrying that integer. Any JSON error becomes the empty message 22.
 */
package com.dradador.module.play.studyprocess.pointsystem.request;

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

/**
 * “我要学习”：把当前知识设为用户正在学习的记录（防作弊时只有正在学习的知识计时）
 */
public class ChangeUserStudyRecordRequest extends AbsRequest {
	public static final int CHANGERECORD_SUCCESS = 21;
	public static final int CHANGERECORD_FAILED = 22;
	private String knowledgeID;
	private String viewUrl;

	public ChangeUserStudyRecordRequest(String knowledgeID, String viewUrl, Handler handler) {
		super(URLUtil.SERVER_IP + "ChangeUserStudyRecord", handler);
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("knowledgeID", knowledgeID);
			obj.put("viewUrl", viewUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context", App.getAccountModule().getContext());
			map.put("knowledgeID", knowledgeID);
			map.put("viewUrl", viewUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		try {
			// Data: 1 = 已成为当前学习记录
			int status = new JSONObject(responseData).getInt("Data");
			// The server's Data integer travels boxed in msg.obj, so the handler must unbox it.
			// Code 21 is sent even when Data is not 1.
			Message msg = handler.obtainMessage(CHANGERECORD_SUCCESS, Integer.valueOf(status));
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			// A non-JSON reply and a missing or non-integer Data field both land here and send 22
			// with no object.
			handler.sendEmptyMessage(CHANGERECORD_FAILED);
		}
	}
}
