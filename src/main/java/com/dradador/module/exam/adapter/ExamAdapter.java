/*
 * Binds one Exam to each list row using the myexam_layout row view, and reuses a recycled row when
 * the list passes one in. Items come from the base adapter's mList. Each text falls back to a
 * string resource when the exam's own field is empty: the name, the start and end times, and the
 * creator. The constructor's type value is kept in a field for as long as the adapter lives.
 */
package com.dradador.module.exam.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.exam.domain.Exam;

public class ExamAdapter extends AbsAdapter<Exam> {

    private int type;

    public ExamAdapter(Context context, Handler handler, int type) {
        super(context, handler);

        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // mList belongs to the AbsAdapter base, and position must be within its bounds or get
        // throws.
        final Exam exam = mList.get(position);
        if (convertView == null) {
            // Inflation happens only for a new row; a recycled convertView is refilled below
            // instead.
            convertView = mInflater.inflate(R.layout.myexam_layout, null);
        }


        LinearLayout detail = ViewHolder.get(convertView, R.id.detail);

        detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        TextView examName = ViewHolder.get(convertView, R.id.course_name_txt);
        TextView examStartTime = ViewHolder.get(convertView, R.id.exam_starttime);
        TextView examEndTime = ViewHolder.get(convertView, R.id.exam_endtime);
        TextView createUserName = ViewHolder.get(convertView, R.id.create_username);
        TextView publishtime = ViewHolder.get(convertView, R.id.publishtime);
        TextView tvtype = ViewHolder.get(convertView, R.id.tv_type);


        String text = exam.IsPass ? mContext.getString(R.string.exam_pass) : mContext
                .getString(R.string.exam_fail);


        // ArrangeName is used whenever it is non-empty, otherwise ExamName. TextUtils.isEmpty
        // treats null and "" alike, so a null ArrangeName also falls back.
        examName.setText(TextUtils.isEmpty(exam.ArrangeName) ? exam.ExamName : exam.ArrangeName);
        examStartTime.setText(TextUtils.isEmpty(exam.StartDateCn) ? mContext.getString(R.string.Notime_limit) : exam.StartDateCn);
        // The end-time label always comes first, followed by EndDateCn or, when that is empty, the
        // no-time-limit text.
        examEndTime.setText(mContext.getString(R.string.end_time) + (TextUtils.isEmpty(exam.EndDateCn) ? mContext.getString(R.string.Notime_limit) : exam.EndDateCn));
        createUserName.setText(TextUtils.isEmpty(exam.CreateUserName) ? mContext.getString(R.string.Unknown) : exam.CreateUserName);


        publishtime.setText(mContext.getString(R.string.exam_results) + exam.Score + "(" + text + ")");
        publishtime.setVisibility(View.GONE);

        return convertView;
    }

}
