/*
 * Builds Yxt service addresses, fetches a client ticket and logs a user in, returning the account
 * the service sends back. Each login first asks for a fresh ticket. It then nests that ticket with
 * the organisation ID in a JSON context string, which is posted beside the plain credentials.
 */
package com.dradador.module.platform;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.HttpUtils;
import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.Framework;
import com.dradador.module.Global;
import com.dradador.module.account.domain.Account;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.platform.domain.YxtResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云校通平台
 */
public class Yxt {
	private static final String TAG = Yxt.class.getName();
	public static final int CODE_SUCCESS = 1;
	private static String url;

	/*
	 * 根据Api名称获取地址
	 */
	public static String getYxtURL(String api) {
		if(StringUtils.isEmpty(url)) {
			// The base is read once, with the second argument passed as the lookup's default. The
			// api name is appended with no suffix, unlike Imweb URLs.
			url = Global.getProperty("YXT_SERVICE", "http://203.0.113.43:6082/ELMobileService.svc/");
		}
		return url + api;
	}
	
	/**
	 * 获取票据
	 * @throws CommonException
	 */
	public static String getTicket() throws CommonException {
		// Every call makes a new GetClientTicket request; no ticket is cached.
		return auth();
	}

	/**
	 * 获得ticket
	 * @throws CommonException
	 */
	private static String auth() throws CommonException {
		String url = getYxtURL("GetClientTicket");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", "YOUR_CLIENT_KEY");
		JSONObject obj;
		try {
			String res = HttpUtils.postHttpRequestJson(url, params);
			obj = new JSONObject(res);
			// Success here is Result == 1, whereas Imweb treats code 0 as success.
			if (obj.getInt("Result") != CODE_SUCCESS) {
				Log.e(TAG, "获取票据失败！");
				throw new CommonException(-1, "获取票据失败！");
			}
			// A missing Data or Ticket key throws JSONException, which is turned into error -1
			// below.
			return ((JSONObject)obj.get("Data")).getString("Ticket");
		
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			throw new CommonException(-1, e.getMessage());
		}
	}
	
	/**
	 * 登陆
	 */
	public static Account login(String userName, String password) throws CommonException {
		String url = getYxtURL("Login");
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> contextmap = new HashMap<String, String>();
		// getTicket throws before anything is posted if the ticket request fails.
		contextmap.put("ClientKey", getTicket());
		contextmap.put("OrgID", Framework.getModule(GuideModule.class).getOrgID());
		contextmap.put("LoginType", "mobile");
		
		// The context map is serialized to a JSON string and sent as a single parameter value.
		params.put("context", JsonUtils.toJson(contextmap));
		params.put("userName", userName);
		params.put("password", password);
		String res = HttpUtils.postHttpRequestJson(url, params);
		
		YxtResponse<Account> response = JsonUtils.fromJson(res, new TypeReference<YxtResponse<Account>>(){});
		// A rejected login and a success with no Data both surface as error code 10 with an empty
		// message.
		if(response.Result !=  CODE_SUCCESS || response.Data == null) {
			throw new CommonException(10, "");
		}
		return response.Data;
	}
	
	public static String getXMPPUserName(String username) {
		// replace swaps every @, not only the last one. For example, "a@b" with org code "X" gives
		// "a_b_X", and a name without @ only gets the suffix.
		if(username.lastIndexOf("@") != -1) {
			username = username.replace("@", "_");
		}
		return username+"_"+Framework.getModule(GuideModule.class).getOrgCode();
	}
}
