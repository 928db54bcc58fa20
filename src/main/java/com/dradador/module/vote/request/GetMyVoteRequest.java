/*
 * Fetches one page of votes from the server. The constructor stores the start value.
 * BuildRequestData (as JSON) and buildPostMap (as a map) send the same three parameters: the
 * account context, a page size of 10, and that start value. onReceiveData turns the reply into a
 * single handler message. what=10 carries TotalCount in arg1 and the Vote list in obj; what=-10
 * means the reply could not be parsed.
 */
package com.dradador.module.vote.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.vote.domain.Vote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyVoteRequest extends AbsRequest {
	/**
	 * CanParticipateFragment passes its page number here, and it is sent unchanged as StartIndex.
	 */
	private int StartIndex;

	public GetMyVoteRequest(String url, Handler handler ,int StartIndex) {
		super(url, handler);
		this.StartIndex=StartIndex;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject params = new JSONObject();
		try {
			params.put("context", App.getAccountModule().getContext());
			// The page size of 10 is repeated in buildPostMap, so both request forms ask for the
			// same amount.
			params.put("SearchCount", 10);
			params.put("StartIndex", StartIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}
	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String,Object> params = new HashMap<String, Object>();
		try {
			params.put("context", App.getAccountModule().getContext());
			params.put("SearchCount", 10);
			params.put("StartIndex", StartIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected void onReceiveData(String responseData) {
		List<Vote> myContests = new ArrayList<Vote>();
		Message msg = new Message();

		// With no handler, the response is dropped without being parsed.
		if (handler != null) {
			int TotalCount = 0; 
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				TotalCount = jsonObject.getInt("TotalCount");
				JSONArray data =jsonObject.getJSONArray("Data");
				myContests = JsonUtils.fromJson(data.toString(),
						new TypeReference<List<Vote>>() {
				});
			} catch (JSONException e) {
				// A missing TotalCount or Data key, or malformed JSON, all end here. The early
				// return ensures no success message follows the failure message.
				msg.what = -10;
				handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}
			// Receivers of what=10 always get a list in obj, even if fromJson yields null.
			if (myContests == null) {
				myContests = new ArrayList<Vote>();
			}
			msg.what = 10;
			msg.arg1 = TotalCount;
			msg.obj = myContests;

			handler.sendMessage(msg);
		}
	}
}
