/*
 * Posts a string, together with the account context, to the WX result URL. BuildRequestData sends
 * it as JSON and buildPostMap as a map. The server's "Result" string is then passed to the
 * handler: what=10 with the string in obj, or what=-10 when the reply is not valid JSON or has no
 * Result key.
 */
package com.dradador.module.wx;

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

public class SetWxResultRequest extends AbsRequest {
	/**
	 * This is sent to the server under the key "str" in both request forms.
	 */
	private String content;
	
	public SetWxResultRequest(String content, Handler handler) {
		super(URLUtil.URL_GETWXRESULT, handler);
		this.content=content;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject params = new JSONObject();
		try {
			
			params.put("str", this.content);
			params.put("context", App.getAccountModule().getContext());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String,Object> params = new HashMap<String, Object>();
		try {
			params.put("str", this.content);
			params.put("context", App.getAccountModule().getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected void onReceiveData(String responseData) {
	
		Message msg = new Message();
		// Without a handler, the response is neither parsed nor reported.
		if (handler != null) {
			String Result;
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				Result = jsonObject.getString("Result");
			} catch (JSONException e) {
				msg.what = -10;
				handler.sendMessage(msg);
				e.printStackTrace();
				// Returning here ensures the handler gets only the failure message, never a
				// success message as well.
				return;
			}
			msg.what = 10;
			msg.obj = Result;
			handler.sendMessage(msg);
		}
	}

}
