package com.dradador.module.setting;

import com.dradador.common.PrefModule;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.play.MyStudyCardActivity;
import com.dradador.module.util.CommonUtil;

/**
 * Recharge a card: the H5 page of the same single sign-on as the study card page.
 */
public class RechargeableCardActivity extends MyStudyCardActivity {

	@Override
	public void seturl() {
		PrefModule prefModule = App.getPrefModule();
		url = String.format(Global.getProperty("h5") + CommonUtil.getCommon()
						+ "/MobileLoginNew.ashx?name=%s&orgcode=%s&" + CommonUtil.getFrom() + "/rechgcrd/rechargeablecardphone.htm",
				prefModule.getAccountID(), prefModule.getOrgCode());
	}
}
