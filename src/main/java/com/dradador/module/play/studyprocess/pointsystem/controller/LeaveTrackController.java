/*
 * Counts the seconds spent away from the page with a Handler that reposts a message to itself
 * every second. When the whole minutes counted reach the configured PhaseTrackIntervalTime, it
 * shows a dialog with the configured tip, stops counting and reports popup(true). Tapping the
 * dialog's "ihere" area dismisses it, shows a toast, reports popup(false) and calls start again.
 * start, pause and stop drive the counter; stop also dismisses any open dialog.
 */
package com.dradador.module.play.studyprocess.pointsystem.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.play.studyprocess.GlobaPointSystemConfig;

/**
 * @description: 日志痕迹的弹出对话框的tip
 * 离开页面后，达到配置的间隔时间之后弹出提示框，提示用户在进行学习
 */

public class LeaveTrackController implements Controller {

    private RelativeLayout ihere;
    private LeaveTipListener listener;
    private View view;
    private AlertDialog.Builder builder;
    /**
     * Non-null only while a prompt is showing; the click handler and stop both check it.
     */
    private AlertDialog dialog = null;
    private LayoutInflater inflate;
    private TextView message;
    private String tip;
    private Context context;

    public interface LeaveTipListener {
        void popup(boolean isshow);//remove 传false
    }

    public void setListener(LeaveTipListener listener) {
        this.listener = listener;
    }

    /**
     * 脱离页面提示 弹窗间隔秒数，即离开页面。N秒计时后，准时弹出提示框。
     */
    private long intervalSeconds = 0;
    private static final int LEAVETRACK_WHAT = 0x224;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LEAVETRACK_WHAT:
                    intervalSeconds++;
                    Log.e("StudyTrack", intervalSeconds + "");
                    // Integer division floors to whole minutes. Example: an interval of 5 shows
                    // the dialog on tick 300; an interval of 0 shows it on the first tick.
                    if ((intervalSeconds / 60) >= GlobaPointSystemConfig.getInstance().PhaseTrackIntervalTime) {
                        // No tick is reposted on this path, so counting resumes only through the
                        // click handler's start.
                        alertTipDialog();
                    } else {
                        // Removing before sending keeps at most one pending tick.
                        handler.removeMessages(LEAVETRACK_WHAT);
                        handler.sendEmptyMessageDelayed(LEAVETRACK_WHAT, 1000); // 每秒离开时间累加
                    }
                    break;
            }
        }
    };

    public LeaveTrackController(Context context) {
        this.context = context;
        inflate = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        builder = new AlertDialog.Builder(context).setTitle(App.getInstance().getString(R.string.noteinfo));
        this.tip = GlobaPointSystemConfig.getInstance().TrackToolTip;
    }

    private void initDialogView() {
        //初始化dialog
        view = inflate.inflate(R.layout.scoretip_layout, null);
        message = (TextView) view.findViewById(R.id.message);
        ihere = (RelativeLayout) view.findViewById(R.id.iherelayout);

        ihere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    intervalSeconds = 0;//防止一次还没计时结束的瞬间，跳出一个对话框，所以这里也要清0
                    dialog.dismiss();
                    Toast.makeText(context, R.string.closeLeaveTrackToast, Toast.LENGTH_SHORT).show();

                    dialog = null;
                    if (listener != null) {
                        listener.popup(false);
                    }
                    //清0之后，重新开始计时
                    start();
                }
            }
        });
        // An empty tip leaves the layout's own message text.
        if (!TextUtils.isEmpty(tip)) {
            message.setText(tip);
        }
    }

    /**
     * 日志痕迹-弹出对话框
     */
    private void alertTipDialog() {

        initDialogView();
        dialog = builder.create();
        dialog.setView(view);
        dialog.show();

        // Clears pending ticks and resets the counter while the prompt is up.
        pause();
        if (listener != null) {
            listener.popup(true);
        }
    }

    @Override
    public void start() {
        //脱离页面提示 弹窗间隔秒数
        intervalSeconds = 0;

        // Removing first means repeated start calls don't stack ticks.
        handler.removeMessages(LEAVETRACK_WHAT);
        handler.sendEmptyMessageDelayed(LEAVETRACK_WHAT, 1000);
    }

    @Override
    public void pause() {
        handler.removeMessages(LEAVETRACK_WHAT);
        intervalSeconds = 0; //每次"启动"后，清0，继续统计时间
    }

    @Override
    public void stop() {
        handler.removeMessages(LEAVETRACK_WHAT);

        // A showing dialog is dismissed before the reference is dropped.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        intervalSeconds = 0;
    }

}
