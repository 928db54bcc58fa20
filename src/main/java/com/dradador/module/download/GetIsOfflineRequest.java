/*
 * Asks the server whether a downloaded course may still be played offline, sending the account
 * context and the knowledge id. The reply goes to the caller's handler as GETISOFFLINE_SUCCESS
 * with the response's "Data" string as obj. When the response can't be parsed, obj is null
 * instead, so a receiver must tolerate null.
 */
package com.dradador.module.download;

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
 * 查询离线课程是否过期
 */
public class GetIsOfflineRequest extends AbsRequest {

	/**
	 * Message code that the receiving handler switches on. It is sent for both parsed and unparsed
	 * replies.
	 */
	public static final int GETISOFFLINE_SUCCESS = 11111;
	/** 知识点id */
	private String knowledgeID;

	public GetIsOfflineRequest(String knowledgeID, Handler handler) {
		super(URLUtil.URL_GETISOFFLINE, handler);
		this.knowledgeID = knowledgeID;
	}

	/**
	 * The JSON body and the post map carry the same two fields. Which one is sent is decided by
	 * the base request.
	 */
	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();

		try {

			obj.put("context", App.getAccountModule().getContext());
			obj.put("knowledgeID", knowledgeID);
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		// Without a handler the reply is dropped and nothing is sent.
		if (handler != null) {
			String data;
			try {
				JSONObject obj = new JSONObject(responseData);
			
				data = obj.getString("Data");
			
			} catch (Exception e) {
				// A parse failure still reports the success code, with a null obj, so the caller
				// always receives a reply.
				msg.what = GETISOFFLINE_SUCCESS;
				msg.obj = null;
				handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}
			msg.what = GETISOFFLINE_SUCCESS;

			msg.obj = data;
			handler.sendMessage(msg);
		}
	}
}
