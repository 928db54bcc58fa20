/*
 * Asks the server for user statistics by sending the account context, both as a JSON body and as a
 * post map. The reply must hold an integer TotalCount and a Data array, which is mapped to a list
 * of Philosopher with Jackson. On success the handler gets what 10 with the count in arg1 and the
 * list in obj. Any parse failure sends what -10 instead.
 */
package com.dradador.module.daren.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.daren.domain.Philosopher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserStatisticRequest extends AbsRequest {

	public GetUserStatisticRequest(String url, Handler handler) {
		super(url, handler);
	}
	
	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			// A failure to put the context is only printed, so the body can go out as an empty
			// object.
			obj.put("context", App.getAccountModule().getContext());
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String data) {

		List<Philosopher> datas = new ArrayList<Philosopher>();
		Message msg = new Message();
		// Without a handler the reply is dropped unparsed and no message is sent.
		if (handler != null) {
			int TotalCount = 0;
			try {
				JSONObject jsonObject = new JSONObject(data);
				TotalCount = jsonObject.getInt("TotalCount");
				// The cast throws if Data is not an array, which ends in the catch just like a
				// missing key.
				JSONArray jsonarray = (JSONArray) jsonObject.get("Data");
				datas = JsonUtils.fromJson(jsonarray.toString(),
						new TypeReference<List<Philosopher>>() {
						});
				
			} catch (Exception e) {
				// obj is left null here, so the receiver gets no error text.
				msg.what = -10;
				handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}

			// Both list and count are sent together, so the receiver can show the page and the
			// total at once.
			msg.what = 10;
			msg.arg1 = TotalCount;
			msg.obj = datas;
			handler.sendMessage(msg);
		}

	}

}
