/*
 * Fetches the server time from the GetServiceTime endpoint with an empty request body and posts
 * the reply's Data string to the handler. Success sends what 10 with the time. A reply that is not
 * JSON or has no Data sends what -10 with an empty string.
 */
package com.dradador.module.livecourse.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradador.common.CommonException;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;

import java.util.Map;

import org.json.JSONObject;

public class GetServerTimeRequest extends AbsRequest {

	public GetServerTimeRequest(Handler handler) {
		super(URLUtil.SERVER_IP + "GetServiceTime", handler);
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		return "";
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		return null;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Log.e("System", responseData);
		String time = "";
		Message msg = new Message();
		try {
			JSONObject jsonObject = new JSONObject(responseData);
		    time = jsonObject.getString("Data");
		} catch (Exception e) {
			// time is still the empty string here, because the assignment never completed.
			msg.what = -10;
			msg.obj = time;
			handler.sendMessage(msg);
			return;
		}
		msg.what = 10;
		msg.obj = time;
		handler.sendMessage(msg);
	}
}
