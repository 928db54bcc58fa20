/*
 * Asks the server whether a knowledge item has changed, sending the account context and the
 * knowledge ID, and reports the boolean answer to the Handler.
 */
package com.dradador.module.play;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckKnowledgeIsChangeRequest extends AbsRequest {

	private String knowledgeID;
	
	
	public CheckKnowledgeIsChangeRequest(String url, Handler handler,String knowledgeID) {
		super(url, handler);
		this.knowledgeID = knowledgeID;
	}

	@Override
	protected String BuildRequestData() throws CommonException {

		JSONObject params = new JSONObject();
		try {
			params.put("context", App.getAccountModule().getContext());
			params.put("KnowledgeId", knowledgeID);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		// A JSONException while filling the body is only printed, so the body may lack a key
		// instead of the call failing.
		return params.toString();
	
		
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		// Same two entries as the JSON body, for the map-based post.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context", App.getAccountModule().getContext());
			map.put("KnowledgeId", knowledgeID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		try {
			JSONObject j = new JSONObject(responseData);
			boolean source = j.getBoolean("Data");
			// Success is what 10 with the Data boolean as obj. A body that is not JSON, or has no
			// boolean Data, gives what -10 with no obj.
			msg.what = 10;
			msg.obj = source;
		} catch (JSONException e) {
			msg.what = -10;
			e.printStackTrace();
		}
    	
		handler.sendMessage(msg);
	}

}
