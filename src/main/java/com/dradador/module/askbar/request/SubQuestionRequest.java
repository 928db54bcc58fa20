/*
 * Submits a question to a caller-given URL, built from a caller-supplied parameter map and
 * attachment list. It then tells a Handler whether the server answered with a Data field. Both
 * request builders read the same map keys, rewrite the invited user ids and trim attachment URLs
 * in the same way. onReceiveData posts what 10 on a readable response and what -10 otherwise, with
 * nothing in obj.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.askbar.bean.QuestionAttachBean;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubQuestionRequest extends AbsRequest {
	List<QuestionAttachBean> atList;
	/**
	 * The empty map is replaced by the constructor's argument, so a null param makes every get
	 * call below throw.
	 */
	Map<String, String> param = new HashMap<String, String>();

	public SubQuestionRequest(String formattedUrl, Handler handler,
			Map<String, String> param, List<QuestionAttachBean> atList) {
		super(formattedUrl, handler);
		this.param = param;
		this.atList = atList;

	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject params = new JSONObject();
		try {
			String inviteIdsStr = "";
			// Each semicolon-separated id gets a person| prefix, so "7;9" becomes
			// "person|7;person|9;". An absent or empty value sends an empty string.
			if (!TextUtils.isEmpty(param.get("InvitedUserIDs"))) {
				String[] inviteIds = param.get("InvitedUserIDs").split(";");
				for (int i = 0; i < inviteIds.length; i++) {
					inviteIdsStr += "person|" + inviteIds[i] + ";";
				}
			}
			params.put("context", App.getAccountModule().getContext());
			params.put("type", param.get("type"));
			params.put("FormId", param.get("formId"));
			params.put("txtQuestionTitle", param.get("txtQuestionTitle"));
			params.put("txtQuestionOther", param.get("txtQuestionTitle"));
			params.put("sdExpireDate", "");
			params.put("txtScore", param.get("txtScore"));
			params.put("CatalogID", param.get("CatalogID"));
			params.put("CatalogName", param.get("CatalogName"));
			params.put("InvitedUserIDs", inviteIdsStr);
			params.put("InvitedUserNames", param.get("InvitedUserNames"));
			// atList must not be null, since it is read without a check. Keys follow list
			// position, so empty urls leave gaps. A url lacking "Media" makes substring throw, and
			// because only JSONException is caught here, that error leaves BuildRequestData.
			for (int i = 0; i < atList.size(); i++) {
				if (!TextUtils.isEmpty(atList.get(i).url))
					params.put("hidImageURLask" + (i + 1),
							atList.get(i).url.substring(atList.get(i).url
									.indexOf("Media")));
			}
			if (CommonUtil.isEnglish()) {
				params.put("extInfo", "1");
				Log.e("english", "SetMyQuestion~~~~~~~SubQuestionRequest");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String inviteIdsStr = "";
			if (!TextUtils.isEmpty(param.get("InvitedUserIDs"))) {
				String[] inviteIds = param.get("InvitedUserIDs").split(";");
				for (int i = 0; i < inviteIds.length; i++) {
					inviteIdsStr += "person|" + inviteIds[i] + ";";
				}
			}
			map.put("context", App.getAccountModule().getContext());
			map.put("type", param.get("type"));
			map.put("FormId", param.get("formId"));
			map.put("txtQuestionTitle", param.get("txtQuestionTitle"));
			map.put("txtQuestionOther", param.get("txtQuestionTitle"));
			map.put("sdExpireDate", "");
			map.put("txtScore", param.get("txtScore"));
			map.put("CatalogID", param.get("CatalogID"));
			map.put("CatalogName", param.get("CatalogName"));
			map.put("InvitedUserIDs", inviteIdsStr);
			map.put("InvitedUserNames", param.get("InvitedUserNames"));
			for (int i = 0; i < atList.size(); i++) {
				if (!TextUtils.isEmpty(atList.get(i).url))
					map.put("hidImageURLask" + (i + 1),
							atList.get(i).url.substring(atList.get(i).url
									.indexOf("Media")));
			}
			if (CommonUtil.isEnglish()) {
				map.put("extInfo", "1");
			}
		} catch (Exception e) {
			// buildPostMap catches every Exception, so the same bad url ends the map early instead
			// of escaping.
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		try {
			JSONObject obj = new JSONObject(responseData);
			// Data is read only to confirm that the response parses and has that key; its value is
			// not passed on.
			String data = obj.getString("Data");
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -10;
			handler.sendMessage(msg);
			return;
		}
		Message msg = new Message();
		msg.what = 10;
		handler.sendMessage(msg);
	}

}
