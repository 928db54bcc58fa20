/*
 * Requests the home-page ads for the current organization. buildRequest puts orgID and the account
 * context into params, and adds extInfo "1" when the locale is English. handleResponse parses the
 * reply as a YxtListResponse of Ad and posts its Data list to the handler with what 10.
 */
package com.dradador.module.home.request;

import android.os.Handler;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.home.domain.Ad;
import com.dradador.module.platform.domain.YxtListResponse;
import com.dradador.module.platform.request.AbsYxtRequest;
import com.dradador.module.util.CommonUtil;

/**
 * GetAndroidHomeAds.java : 请求ads广告
 */
public class GetAndroidHomeAds extends AbsYxtRequest{
	public GetAndroidHomeAds (Handler handler) {
		super("GetAndroidHomeAds", handler);
	}
	@Override
	public void buildRequest() throws CommonException {
		params.put("orgID", App.getGuideModule().getOrgID());
		params.put("context", App.getAccountModule().getContext());
		if (CommonUtil.isEnglish()) {
			params.put("extInfo", "1");
			Log.e("english", "GetAndroidHomeAds~~~~~~GetAndroidHomeAds");
		}

	}
	
	@Override
	public void handleResponse(String responseData) {
		YxtListResponse<Ad> res = JsonUtils.fromJson(responseData, new TypeReference<YxtListResponse<Ad>>() {});
		// When parsing yields null, nothing is posted, so in that case the handler never hears
		// back.
		if ( res != null) {
			handler.obtainMessage(10, res.Data).sendToTarget();
		}
	}

}
