/*
 * Lists exams not yet completed, requesting type "0" pages through GetExamRequest into mhandler,
 * and decides what a tap does. Closed exams, and exams not allowed on a phone, get a short toast
 * while the base's progress shows for about a second. Any other exam opens MyExamDetailActivity
 * with its arrangement ID and with its ID as StudyPlanID.
 */
package com.dradador.module.exam;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.common.URLUtil;
import com.dradador.module.exam.adapter.NewExamAdapter;
import com.dradador.module.exam.domain.Exam;

public class UnCompleteExamFragment extends AbsFragment<Exam> {

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void sendRequest(int pageIndex) {
        GetExamRequest examRequest = new GetExamRequest(URLUtil.URL_GETUSEREXAM, mhandler, "0", pageSize, pageIndex);
        examRequest.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        // A row id of -1 is ignored; any other id is used directly as an index into list.
        if (id == -1) {
            return;
        }
        Exam exam = list.get((int) id);

        // Checked first, so a closed exam gets the close message even if phone use is also off.
        if (exam.IsCloseTest == true) {
            iniProgress();
            Toast.makeText(getActivity(),getResources().getString(R.string.close_exam_message)
                    , Toast.LENGTH_SHORT).show();
            // Waits about one second on a background thread and then dismisses the progress shown
            // by iniProgress; an interrupted sleep is swallowed, so dismiss still runs.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Thread.sleep(1000);
                    }catch (Exception e){}

                    progress.dismiss();
                }
            });
            thread.start();
        } else if (!exam.IsUsePhone) {
            iniProgress();
            Toast.makeText(getActivity(),R.string.exam_nopass
                    , Toast.LENGTH_SHORT).show();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Thread.sleep(1000);
                    }catch (Exception e){}

                    progress.dismiss();
                }
            });
            thread.start();
        } else {
            Intent intent = new Intent(getActivity(), MyExamDetailActivity.class);
            intent.putExtra("ExamArrangeID", exam.ExamArrangeID);
            // Passing StudyPlanID makes MyExamDetailActivity build the longer URL.
            intent.putExtra("StudyPlanID",exam.ID);
            startActivity(intent);
        }
    }

    @Override
    public AbsAdapter<Exam> getAdapter() {
        return new NewExamAdapter(getActivity(), mhandler);
    }

}
