/*
 * Reuses the study card screen for the recharge record page: seturl lets the parent set up first,
 * then replaces url with its own address.
 */
package com.dradador.module.setting;

import com.dradador.common.PrefModule;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.play.MyStudyCardActivity;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

public class MyAccountActivity extends MyStudyCardActivity {

	@Override
	public void seturl() {
		super.seturl();
		PrefModule prefModule = App.getPrefModule();
		// url与学习卡不同--特殊处理
		String ip = Global.getProperty("h5");

		String suf;

		if (CommonUtil.isEnglish()) {
			suf = "/en/rechgcrd/myrechargerecordphone.htm";
		} else {
			suf = "/rechgcrd/myrechargerecordphone.htm";
		}
		// The account ID and org code fill the two %s slots; suf is joined into the format string
		// itself, so it must hold no % sign.
		url = String.format(
				ip + CommonUtil.getCommon() + "/MobileLoginNew.ashx?name=%s&orgcode=%s&from="
						+ suf, prefModule.getAccountID(), prefModule.getOrgCode());
		Mylog.getIns().i("多语言 : H5URL5 = " + url);
	}
}
