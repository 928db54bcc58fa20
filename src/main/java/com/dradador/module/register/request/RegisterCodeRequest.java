/*
 * Asks the server to send a registration SMS code to one mobile number. BuildRequestData and
 * buildPostMap build the same two entries: the mobile number, and a context map made of the
 * platform ticket as ClientKey, the org id from GuideModule and LoginType "mobile". That context
 * map is serialized to a JSON string and stored as a string, not as a nested object. onReceiveData
 * looks only at whether the response parses as a JSON object, and posts what 10 or what -10 to the
 * handler.
 */
package com.dradador.module.register.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.platform.Yxt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求验证码
 */
public class RegisterCodeRequest extends AbsRequest {

	private String mobile;

	public RegisterCodeRequest(String URL, Handler handler, String mobile) {
		super(URL, handler);
		this.mobile = mobile;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject params = new JSONObject();
		// The ticket and org id are read each time a body is built, so they reflect the current
		// platform and guide state rather than the values at construction.
		String ticket = Yxt.getTicket();
		HashMap<String, String> contextmap = new HashMap<String, String>();
		contextmap.put("ClientKey", ticket);
		contextmap.put("OrgID", Framework.getModule(GuideModule.class)
				.getOrgID());
		contextmap.put("LoginType", "mobile");
		try {

			params.put("context", JsonUtils.toJson(contextmap));
			params.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return params.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		// Builds the same entries as BuildRequestData, but as a map; any exception is only printed
		// and the map is returned with whatever was added before it.
		Map<String, Object> params = new HashMap<String, Object>();

		try {
			String ticket = Yxt.getTicket();
			HashMap<String, String> contextmap = new HashMap<String, String>();
			contextmap.put("ClientKey", ticket);
			contextmap.put("OrgID", Framework.getModule(GuideModule.class)
					.getOrgID());
			contextmap.put("LoginType", "mobile");
			params.put("context", JsonUtils.toJson(contextmap));
			params.put("mobile", mobile);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected void onReceiveData(String responseData) {

		Message msg = new Message();
		// arg1 is 32 for both outcomes; RegisterActivity's codeHandler switches only on what and
		// does not read it.
		msg.arg1 = 32;

		try {
			// 仅校验返回内容是否为合法 JSON
			new JSONObject(responseData);

			// Any text that parses as a JSON object counts as success, whatever its fields say; in
			// RegisterActivity what 10 starts the resend countdown.
			msg.what = 10;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			msg.what = -10;
			// The no-data string goes in obj, so codeHandler's -10 branch shows it instead of its
			// generic failure text.
			msg.obj = App.getInstance().getString(R.string.nodata);
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
