/*
 * Fetches the organisation profile for an org ID. It stores the welcome image URL and the domain
 * URL, then notifies the handler with code 11 and the URL. A reply that cannot be parsed produces
 * code -10 instead.
 */
package com.dradador.module.guide.request;

import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.platform.request.AbsYxtWithWifiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取机构信息
 *
 */
public class GetAndroidAppProfile extends AbsYxtWithWifiRequest {

	private String id;
	
	private GuideModule guideModule = App.getGuideModule();
	
	public GetAndroidAppProfile(Handler handler,String id) {
		super("GetAndroidAppProfile", handler);
		this.id = id;
	}

	@Override
	public void buildRequest() throws CommonException {
		// The ID may be empty when the device is not configured; it is sent as it is.
		params.put("orgID", id);
	}

	@Override
	public void handleResponse(String res){
		JSONObject obj;
		try {
			obj = new JSONObject(res);
			obj = obj.getJSONObject("Data");
			if(obj != null){
				// All three stores happen before code 11 is sent, so the new URL is already saved
				// when WelcomeActivity preloads the image. DomainUrl is written both to the
				// module's in-memory exam URL and to preferences.
				String url = obj.getString("WelcomeImgUrl");
				guideModule.setWelcomeImgUrl(url);
				guideModule.setExamUrl(obj.getString("DomainUrl"));
				App.getPrefModule().setDomainUrl(obj.getString("DomainUrl"));
				// 11: 欢迎图地址
				handler.obtainMessage(11, url).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(-10));
		}
		
	}
}
