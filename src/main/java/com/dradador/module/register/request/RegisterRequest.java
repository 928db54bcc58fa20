/*
 * Sends a new account to the server: the phone as userAccount, the name, the password and the SMS
 * code, plus the same context block used for code requests. That block holds the platform ticket,
 * the org id from GuideModule and LoginType "mobile", serialized to a JSON string. Both
 * BuildRequestData and buildPostMap carry these entries. onReceiveData posts what 10 for every
 * response it receives. RegisterActivity's mHandler reads what 10 as success, returns the account
 * and password to its caller and closes.
 */
package com.dradador.module.register.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.Framework;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.platform.Yxt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends AbsRequest {

	/**
	 * Hold the trimmed field values from RegisterActivity as they were at the moment of the click.
	 */
	private String userAccount, userName, password, code;

	public RegisterRequest(String url, Handler handler, String userAccount,
			String userName, String password, String code) {
		super(url, handler);
		this.userAccount = userAccount;
		this.userName = userName;
		this.password = password;
		this.code = code;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject params = new JSONObject();
		String ticket = Yxt.getTicket();
		HashMap<String, String> contextmap = new HashMap<String, String>();
		contextmap.put("ClientKey", ticket);
		contextmap.put("OrgID", Framework.getModule(GuideModule.class)
				.getOrgID());
		contextmap.put("LoginType", "mobile");

		try {

			// The context map is serialized with JsonUtils and nested as a string value, matching
			// the layout RegisterCodeRequest sends.
			params.put("context", JsonUtils.toJson(contextmap));
			
			params.put("userAccount", userAccount);
			params.put("userName", userName);
			// The password is put into the body exactly as passed in, with no further
			// transformation here.
			params.put("password", password);
			params.put("code", code);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return params.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		// Builds the same five entries as BuildRequestData; an exception is only printed, and the
		// partly filled map is still returned.
		Map<String, Object> params = new HashMap<String, Object>();

		try {

			String ticket = Yxt.getTicket();
			HashMap<String, String> contextmap = new HashMap<String, String>();
			contextmap.put("ClientKey", ticket);
			contextmap.put("OrgID", Framework.getModule(GuideModule.class)
					.getOrgID());
			contextmap.put("LoginType", "mobile");
			params.put("context", JsonUtils.toJson(contextmap));
			
			params.put("userAccount", userAccount);
			params.put("userName", userName);
			params.put("password", password);
			params.put("code", code);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected void onReceiveData(String responseData) {

		Message msg = new Message();
		// what is 10 whatever the response holds; the body is not parsed, so RegisterActivity's
		// -10 branch with a server message is never reached from here.
		msg.what = 10;

		handler.sendMessage(msg);
	}
}
