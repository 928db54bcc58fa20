/*
 * Lists running classes by reusing WaitClassFragment's list and handler; it only changes the
 * status sent with each page request.
 */
package com.dradador.module.myclass;

import com.dradador.module.common.URLUtil;
import com.dradador.module.myclass.request.GetMyClassRequest;

/**
 * 开班中: the classes running now.
 */
public class StartedClassFragment extends WaitClassFragment {

	@Override
	public void sendRequest(int pageindex) {
		new GetMyClassRequest(URLUtil.URL_GETMYCLASS, mhandler, "Started", pageindex).start();
	}
}
