/*
 * Sends a delete for one favorite, identified by its user-knowledge ID, and reports the outcome to
 * the caller's Handler. Both request builders put the same two keys: the account context and
 * userKnowledgeID. The reply is read for a numeric Result. A Result of 1 sends a success message
 * carrying the list index; any other value, or unparsable JSON, sends a failure message.
 */
package com.dradador.module.myfavorite.request;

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

public class DeleteMyFavoriteRequest extends AbsRequest {
	public static final int DELETEMYFAVORITE_SUCCESS =654321;
	public static final int DELETEMYFAVORITE_FAILED =654221;
	private String userKnowledgeID;
	private int index;

	public DeleteMyFavoriteRequest(String userKnowledgeID, Handler handler,
			int index) {
		super(URLUtil.URL_DELETEMYFAVORITE, handler);
		this.userKnowledgeID = userKnowledgeID;
		// The index is only echoed back in arg1 of the success message, so the receiver can match
		// the reply to its item.
		this.index = index;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("userKnowledgeID", userKnowledgeID);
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
			map.put("userKnowledgeID", userKnowledgeID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();try {
			JSONObject obj = new JSONObject(responseData);
			// getInt throws JSONException if Result is missing or not a number, which falls to the
			// catch and reports failure.
			int Result = obj.getInt("Result");
			if (Result == 1) {
				msg.arg1 = index;
				msg.what = DELETEMYFAVORITE_SUCCESS;
				handler.sendMessage(msg);
			} else {
				msg.what = DELETEMYFAVORITE_FAILED;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			msg.what = DELETEMYFAVORITE_FAILED;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
