/*
 * Tells the server the user has finished a knowledge item, so its study progress and end time are
 * updated, and reports success or failure to the Handler. The request carries the account context,
 * the knowledge id and the view URL in both the JSON body and the post map.
 */
package com.dradador.module.play.studyprocess.pointsystem.request;

import android.os.Handler;
import android.text.TextUtils;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我已学习完该课程，出发更新学习结束时间
 */
public class IlearnedRequest extends AbsRequest{

	private String knowledgeID;
	private String viewUrl;
	public static final int Ilearned_SUCCESS = 12;
	public static final int Ilearned_FAILED = 15;

	public IlearnedRequest(String knowledgeID, String viewUrl, Handler handler) {
		super(URLUtil.URL_UPDATESTUDYSCHEDULE, handler);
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
			String strmsg = new JSONObject(responseData).getString("Msg");
			// Success depends on the text: Msg must be non-empty and contain the fixed success
			// phrase, so any change to that server wording makes every call report failure.
			if (TextUtils.isEmpty(strmsg)||!strmsg.contains("学习进度更新成功")) 
			{
				handler.sendEmptyMessage(Ilearned_FAILED);
			}else {
				handler.sendEmptyMessage(Ilearned_SUCCESS);
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing Msg key also counts as failure.
			handler.sendEmptyMessage(Ilearned_FAILED);
			e.printStackTrace();
		}
	}
}
