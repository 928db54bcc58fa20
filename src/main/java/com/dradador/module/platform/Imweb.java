/*
 * Resolves addresses on the authentication platform and obtains an openid/openkey pair from it.
 * The base address and both credentials are cached in static fields shared by every caller.
 * Whichever getter runs first while its value is empty triggers one auth request, and that request
 * fills both values. logout empties the pair, so the next getter authenticates again.
 */
package com.dradador.module.platform;

import com.dradador.common.CommonException;
import com.dradador.common.util.DESUtils;
import com.dradador.common.util.HttpUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.App;
import com.dradador.module.Global;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证平台
 */
public class Imweb {
	public static final String APPID = "system";//存AppID
	public static final String APPKEY = "YOUR_APP_KEY";
	public static final int CODE_SUCCESS = 0;
	public static final String URL_SUFFIX = ".json";
	
	private static String url;
	private static String openid;
	private static String openkey;
	
	/**
	 * 根据api名称获取地址
	 * @param api api名称
	 */
	public static String getImwebURL(String api) {
		if (StringUtils.isEmpty(url))
			url = Global.getProperty("IMWEB_SERVICE");
		// No separator is added, so with base B the api "/api1/auth" becomes B +
		// "/api1/auth.json". The base is read from the property once and reused while it is
		// non-empty.
		return url + api + URL_SUFFIX;
	}
	
	/**
	 * 获取openid
	 * @throws CommonException
	 */
	public static String getOpenid() throws CommonException {
		if (StringUtils.isEmpty(openid))
			auth();
		return openid;
	}
	
	/**
	 * 获取密钥
	 * @throws CommonException
	 */
	public static String getOpenkey() throws CommonException {
		if (StringUtils.isEmpty(openkey))
			auth();
		return openkey;
	}
	
	/**
	 * 获取Openid和Openkey
	 * @throws CommonException
	 */
	private static void auth() throws CommonException {
		// This local url shadows the static field, which keeps holding only the base address.
		String url = getImwebURL("/api1/auth");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", Imweb.APPID);
		params.put("orgid", App.getGuideModule().getOrgCode());
		params.put("sig", DESUtils.desEncrypt(App.getPrefModule().getAccountID(), Imweb.APPKEY));

        String res;
        try {
            res = HttpUtils.postHttpRequest(url, params);
            JSONObject obj;
            obj = new JSONObject(res);

            // Any code other than 0 fails the call and leaves openid and openkey as they were.
            if (obj.getInt("code") != CODE_SUCCESS)
                throw new CommonException(-1, "获取票据失败");

            JSONObject data = obj.getJSONObject("data");

            openid = data.getString("openid");
            openkey = data.getString("openkey");
        } catch (JSONException e) {
            // A body that is not JSON, or that lacks code, data, openid or openkey, ends here as
            // error -1 with the parser's message.
            throw new CommonException(-1, e.getMessage());
        }
	}
	
	/**
	 * 用户登出时调用，清空openid和openkey值
	 */
	public static void logout() {
		openid = null;
		openkey = null;
	}
}
