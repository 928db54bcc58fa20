/*
 * Asks the server for watermark data for the signed-in account and reports the result to a
 * Handler. The JSON body and the post map both carry the account module's context under the key
 * context. The reply's Data string is forwarded as message 10, while a reply that is not JSON or
 * lacks Data is reported as message -10.
 */
package com.dradador.module.play.video.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWateRmarkRequest extends AbsRequest {
	public GetWateRmarkRequest(String url, Handler handler) {
		super(url, handler);
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the put fails, the body is an empty JSON object.
		return obj.toString();
	}
	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("context", App.getAccountModule().getContext());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String data) {
		Message msg = new Message();
		// With no handler, nothing is parsed or sent.
		if (handler != null) {
			String wateMarkJsonStr;
			try {
				JSONObject json = new JSONObject(data);
				wateMarkJsonStr = json.getString("Data");
			} catch (JSONException e) {
				msg.what = -10;
				handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}
			msg.what = 10;
			msg.obj = wateMarkJsonStr;
			handler.sendMessage(msg);
		}
	}

}
