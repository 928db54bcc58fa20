/*
 * Lists ended classes by reusing WaitClassFragment's list and handler; it only changes the status
 * sent with each page request.
 */
package com.dradador.module.myclass;

import com.dradador.module.common.URLUtil;
import com.dradador.module.myclass.request.GetMyClassRequest;

/**
 * 已结班: the classes that have ended.
 */
public class EndedClassFragment extends WaitClassFragment {

	@Override
	public void sendRequest(int pageindex) {
		new GetMyClassRequest(URLUtil.URL_GETMYCLASS, mhandler, "Ended", pageindex).start();
	}
}
