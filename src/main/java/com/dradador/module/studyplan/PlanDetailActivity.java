/*
 * Shows one study plan's details. The base tab pager hosts a single
 * PlanDetailKnowledgeListFragment page. A summary view inflated from view_progress_study is
 * appended to view_container, and the tab indicator is hidden. onCreate reads the plan id from the
 * "id" extra, sends a GetUserStudyPlanInfoRequest, then builds the summary views; onResume sends
 * the same request again. Replies arrive in handler, which either toasts an error or stores the
 * PlanInfo and calls showData to write it into the text views.
 */
package com.dradador.module.studyplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.util.MathsUtils;
import com.dradador.common.util.TimeUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.studyplan.domain.PlanInfo;
import com.dradador.module.studyplan.request.GetUserStudyPlanInfoRequest;
import com.dradador.module.util.CommonTimeUtil;

import java.util.Date;

/**
 *
 * 任务详细信息Activity
 *
 */
public class PlanDetailActivity extends BaseTabViewpagerActivity {
    /**
     * These text views belong to the summary layout; initIntroduceView assigns them and showData
     * fills them, so showData must not run before initIntroduceView.
     */
    private TextView createtime;
    private TextView createname;
    private TextView participatecount;
    private TextView studyHours;//学习时长
    /**
     * Holds the PlanInfo from the latest reply with code 10 that was not null; each such reply
     * replaces it.
     */
    private PlanInfo taskinfo;
    /**
     * This is the plan id from the "id" extra, and it is sent with every request.
     */
    private String id;
    /**
     * initData reads this from the "parentplanid" extra.
     */
    private String planId;//上级任务id
    private TextView gotstudyscore;//获得学分
    private TextView totalstudyscore;
    private TextView continuestudy;
    private TextView progress; //后台数据 完成进度
    private TextView order;
    private TextView description;
    private TextView laststudytime;

    @Override
    public BaseFragment[] getFragments() {
        return new BaseFragment[]{
                new PlanDetailKnowledgeListFragment()};
    }

    @Override
    public String[] getTabs() {
        return new String[]{getString(R.string.task_list),
                getString(R.string.task_detail)};
    }

    @Override
    public String getActivityTitle() {
        // Returns null when the intent has no "name" extra.
        return getIntent().getStringExtra("name");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
        // initData must run before sendRequest, because the request is built with id; otherwise it
        // would carry null.
        initData();
        // onResume follows onCreate, so the first display sends this request twice.
        sendRequest();
        initIntroduceView();
        Log.i("123123", "name:" + getIntent().getStringExtra("name") + "/id:" + getIntent().getStringExtra("id") + "/parentplanid:" + getIntent().getStringExtra("parentplanid"));
    }

    @Override
    protected void onResume() {
        // Each return to the screen refreshes the summary.
        sendRequest();
        super.onResume();
    }

    private void initIntroduceView() {
        // The view is inflated with a null parent, so the layout attributes on its root are not
        // applied before it is added to view_container.
        View view = LayoutInflater.from(this).inflate(R.layout.view_progress_study, null);
        //任务详情
        createtime = (TextView) view.findViewById(R.id.createtime);
        createname = (TextView) view.findViewById(R.id.createname);
        participatecount = (TextView) view.findViewById(R.id.participatecount);
        studyHours = (TextView) view.findViewById(R.id.studyHours);
        // This id comes from the com.zalterix.sdk.course R class rather than the app's own, so
        // view_progress_study must contain a view with that id or progress stays null.
        progress = (TextView) view.findViewById(com.zalterix.sdk.course.R.id.progress);
        gotstudyscore = (TextView) view.findViewById(R.id.gotstudyscore);
        totalstudyscore = (TextView) view.findViewById(R.id.totalstudyscore);
        continuestudy = (TextView) view.findViewById(R.id.continuestudy);//继续信息

        order = (TextView) view.findViewById(R.id.order);

        description = (TextView) view.findViewById(R.id.description);
        laststudytime = (TextView) view.findViewById(R.id.laststudytime);
        view_container.addView(view);
        // Only the summary and the pager show; the tab strip is hidden.
        mIndicator.setVisibility(View.GONE);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        planId = getIntent().getStringExtra("parentplanid");
    }

    /**
     * 发起根据id请求
     */
    public void sendRequest() {
        GetUserStudyPlanInfoRequest request = new GetUserStudyPlanInfoRequest(handler, id);
        request.start();
    }

    /**
     * 展示数据
     */
    private void showData() {
        // This method expects taskinfo to be non-null; the handler checks that before calling it.
        createname.setText(taskinfo.CreateUserName);
        Date date = new Date(taskinfo.CreateDate);
        createtime.setText(CommonTimeUtil.getTimeForNewsFeed(date.getTime()));
        // For StandardStudyHours 30 the text is the your_total string, " 30 ", then common_munite.
        studyHours.setText(getString(R.string.your_total) + " " + taskinfo.StandardStudyHours + " " + getString(R.string.common_munite));
        participatecount.setText(getString(R.string.your_total) + " " + taskinfo.PlanExcutorCount + " " + getString(R.string.Participating_in));

        String prog = MathsUtils.subZeroAndDot(taskinfo.Progress);
        progress.setText(prog + "%");
        // A whole-number score drops its decimals, so 5.0 shows as "5" while 5.5 shows as "5.5".
        if ((int) taskinfo.ActualStudyScore == taskinfo.ActualStudyScore) {
            gotstudyscore.setText("" + (int) taskinfo.ActualStudyScore);
        } else {
            gotstudyscore.setText("" + taskinfo.ActualStudyScore);
        }
        String StandardStudyScore = MathsUtils.subZeroAndDot(taskinfo.StandardStudyScore);
        totalstudyscore.setText("" + StandardStudyScore);
        order.setText("" + taskinfo.StudyOrderIndex);


        // If formatting throws, the stack trace is printed and laststudytime keeps its old text.
        try {
            Date d = new Date(taskinfo.LastStudyTime);
            laststudytime.setText(getString(R.string.last_studytime) + TimeUtils.getTimeForNewsFeed(d.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理请求结果
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Code -18 toasts a network error, -10 toasts the server's message, and 10 carries a
            // PlanInfo; any other code is ignored.
            switch (msg.what) {

                case -18:
                    Toast.makeText(App.getContext(), R.string.error_network,
                            Toast.LENGTH_SHORT).show();
                    break;

                case -10:
                    String errormsg = (String) (msg.obj);
                    // Empty messages and messages containing "暂无数据" produce no toast.
                    if (!TextUtils.isEmpty(errormsg) && !errormsg.contains("暂无数据")) {
                        Toast.makeText(App.getContext(), errormsg, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 10:
                    taskinfo = (PlanInfo) msg.obj;
                    // A null payload leaves the summary showing its previous values.
                    if (taskinfo != null) {
                        showData();
                    }

                    break;
            }
        }
    };
}
