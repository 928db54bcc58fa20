/*
 * Binds exams into the same myexam_layout rows as the other exam adapter, but uses tv_type to mark
 * exams that cannot be taken on the phone and shows the publish date instead of a score. Each
 * getView call reads one Exam from the base adapter's mList and reuses a recycled row if one is
 * given. It then sets every TextView it looks up, so a reused row keeps none of the previous
 * exam's text.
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

public class NewExamAdapter extends AbsAdapter<Exam> {

    public NewExamAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Exam exam = mList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myexam_layout, null);
        }


        LinearLayout detail = ViewHolder.get(convertView, R.id.detail);

        detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        TextView examName = ViewHolder.get(convertView, R.id.course_name_txt);
        TextView examStartTime = ViewHolder.get(convertView,
                R.id.exam_starttime);
        TextView examEndTime = ViewHolder.get(convertView, R.id.exam_endtime);
        TextView createUserName = ViewHolder.get(convertView,
                R.id.create_username);
        TextView publishtime = ViewHolder.get(convertView, R.id.publishtime);
        TextView tvtype = ViewHolder.get(convertView, R.id.tv_type);// 是否可用手机考试

        // tv_type is cleared only when phone use is allowed and the test is not closed; if either
        // check fails, the unsupported text is shown. Setting "" matters on a recycled row that
        // showed the warning before.
        if (exam.IsUsePhone && !exam.IsCloseTest) {
            tvtype.setText("");
        } else {
            tvtype.setText(R.string.unsuportTypeToastContent);
        }

        // The name, time and creator rules match the other exam adapter: a non-empty ArrangeName
        // wins, and empty dates or creator fall back to string resources.
        examName.setText(
                TextUtils.isEmpty(exam.ArrangeName) ? exam.ExamName
                        : exam.ArrangeName);
        examStartTime
                .setText(TextUtils
                        .isEmpty(exam.StartDateCn) ? mContext
                        .getString(R.string.Notime_limit) : exam.StartDateCn);
        examEndTime.setText(mContext.getString(R.string.end_time)
                + (TextUtils
                .isEmpty(exam.EndDateCn) ? mContext
                .getString(R.string.Notime_limit) : exam.EndDateCn));
        createUserName.setText(TextUtils
                .isEmpty(exam.CreateUserName) ? mContext
                .getString(R.string.Unknown) : exam.CreateUserName);

        // The publish line joins the publish label, a full-width colon and PublishDateNew. Through
        // string concatenation, a null PublishDateNew appears as the text "null".
        publishtime.setText(mContext.getString(R.string.publish) + "："
                + exam.PublishDateNew);

        return convertView;
    }
}
