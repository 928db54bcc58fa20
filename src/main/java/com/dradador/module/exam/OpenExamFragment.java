package com.dradador.module.exam;

import com.dradador.module.common.URLUtil;

/**
 * Tab of open evaluations: the exams of type "2", opened like completed ones.
 */
public class OpenExamFragment extends CompleteExamFragment {

	@Override
	public void sendRequest(int pageIndex) {
		new GetExamRequest(URLUtil.URL_GETUSEREXAM, mhandler, "2", pageSize, pageIndex).start();
	}
}
