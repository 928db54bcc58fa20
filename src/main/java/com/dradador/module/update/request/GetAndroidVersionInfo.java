/*
 * Parses the version-check reply into a VersionInfo and posts the outcome to the given handler,
 * carrying the caller's flag in arg1.
 */
package com.dradador.module.update.request;

import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.platform.domain.YxtResponse;
import com.dradador.module.platform.request.AbsYxtRequest;
import com.dradador.module.update.domain.VersionInfo;

public class GetAndroidVersionInfo extends AbsYxtRequest {

	private int flag;

	public GetAndroidVersionInfo(Handler handler, int flag) {
		super("GetAndroidVersionInfo", handler);
		this.flag = flag;
	}

	@Override
	public void buildRequest() throws CommonException {
	}

	@Override
	public void handleResponse(String res) {
		YxtResponse<VersionInfo> response = JsonUtils.fromJson(res,
				new TypeReference<YxtResponse<VersionInfo>>() {
				});
		// If parsing yields null, no message is sent, so the handler hears nothing.
		if (response != null) {
			VersionInfo result = response.Data;
			if (result != null) {
				// Every "_0" in the url becomes "_" plus the organisation code; with code 12,
				// "app_0.apk" becomes "app_12.apk".
				result.Url = result.Url.replace("_0", "_" + App.getGuideModule().getOrgCode());
				handler.obtainMessage(11, flag, 0, result).sendToTarget();
			} else {
				// Code -11 with no object means the reply held no Data.
				handler.obtainMessage(-11, flag, 0)
						.sendToTarget();
			}
		}
	}
}
