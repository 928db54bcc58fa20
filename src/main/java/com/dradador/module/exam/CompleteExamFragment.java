/*
 * Lists the user's completed exams through the paging base class and opens a tapped exam in
 * MyExamDetailActivity when allowed. sendRequest passes the start index to GetExamRequest with
 * type "1", which replies to mhandler.
 */
package com.dradador.module.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.URLUtil;
import com.dradador.module.exam.adapter.ExamAdapter;
import com.dradador.module.exam.domain.Exam;
import com.dradador.module.util.Mylog;

public class CompleteExamFragment extends AbsFragment<Exam> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row id of -1 is ignored; any other id is used directly as an index into list.
		if (id == -1) {
			return;
		}
		Exam exam = list.get((int) id);
		// The exam opens only if it is not closed and allows phone use; otherwise a long toast is
		// shown and the refusal is logged.
		if (!exam.IsCloseTest && exam.IsUsePhone) {
			Intent intent = new Intent(getActivity(), MyExamDetailActivity.class);
			intent.putExtra("ExamArrangeID", exam.ExamArrangeID);
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.close_exam_message),
					Toast.LENGTH_LONG).show();
			Mylog.getIns().i("考试: 不支持手机端考试-CompleteExamFragment");
		}
	}

	@Override
	public void sendRequest(int pageIndex) {
		// pageIndex here is a start index; GetExamRequest divides it by pageSize.
		GetExamRequest examRequest = new GetExamRequest(URLUtil.URL_GETUSEREXAM, mhandler, "1", pageSize, pageIndex);
		examRequest.start();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public AbsAdapter<Exam> getAdapter() {
		return new ExamAdapter(getActivity(), mhandler, 1);
	}

}
