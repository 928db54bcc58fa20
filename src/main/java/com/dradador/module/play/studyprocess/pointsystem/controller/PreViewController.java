/*
 * Runs a preview countdown on a Handler that posts to itself once per second. Each tick lowers
 * preViewTime and sends the listener the formatted tip. At zero it clears the tip and calls
 * preViewCompleted without reposting. start, pause and stop only schedule or drop the pending
 * tick, so preViewTime survives a pause and start resumes from it.
 */
package com.dradador.module.play.studyprocess.pointsystem.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper.FileType;

/**
 * @description: 试看倒计时
 */

public class PreViewController implements Controller {

    private Context mContext;
    public interface PreViewTimeListener {
        void updatePreViewText(String preViewText);

        void preViewCompleted();
    }

    private PreViewTimeListener listener = null;

    /**
     * preViewTime is a count of seconds; each tick takes one off.
     */
    public PreViewController(Context context, int preViewTime, FileType fileType) {
        mContext = context;
        this.preViewTime = preViewTime;
        this.fileType = fileType;
    }

    /**
     * 试看倒计时实现
     */
    private int preViewTime = 0;
    private static final int COUNTDOWN_WHAT = 1;
    private FileType fileType = FileType.UNKNOW;
    @SuppressLint("HandlerLeak")
    private Handler preViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTDOWN_WHAT:
                    // Example: preViewTime 3 shows the tip with 2, 1 and 0 on the first three
                    // ticks; the fourth tick completes the preview.
                    if (preViewTime > 0) {
                        preViewTime--;//1秒的间隔，所以试看时长每次自减1

                        if (listener != null) {
                            listener.updatePreViewText(getPreViewSeconds());
                        }

                        preViewHandler.removeMessages(COUNTDOWN_WHAT);
                        preViewHandler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000);
                    } else {
                        // With no listener at zero, nothing is reported and no tick is reposted,
                        // so the countdown just ends.
                        if (preViewTime <= 0 && listener != null) {//试看结束
                            listener.updatePreViewText("");//清空试看标记
                            listener.preViewCompleted();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void start() {
        // Removing first keeps a single pending tick; calling start after completion reports
        // completion again one second later.
        preViewHandler.removeMessages(COUNTDOWN_WHAT);
        preViewHandler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000);
    }

    @Override
    public void pause() {
        preViewHandler.removeMessages(COUNTDOWN_WHAT);
    }

    @Override
    public void stop() {
        // Same as pause: preViewTime is not reset.
        preViewHandler.removeMessages(COUNTDOWN_WHAT);
    }

    /**
     * Joins the two preview tip resources around the file type name and the remaining seconds;
     * UNKNOW inserts an empty type name.
     */
    public String getPreViewSeconds() {
        String filetype = "";
        switch (fileType) {
            case PDF:
                filetype = App.getInstance().getString(R.string.document);
                break;
            case VIDEO:
                filetype = App.getInstance().getString(R.string.video);
                break;
            case ARTICLE:
                filetype = App.getInstance().getString(R.string.type_Article);
                break;
            default:
                break;
        }
        String tip = mContext.getString(R.string.preview_tip1) + filetype
                + "," + preViewTime + mContext.getString(R.string.preview_tip2);
        return tip;
    }

    public void addPreViewTimeListener(PreViewTimeListener l) {
        // A second listener is ignored while one is set; removePreViewTimeListener must be called
        // before replacing it.
        if (this.listener == null) {
            this.listener = l;
        }
    }

    public void removePreViewTimeListener() {
        this.listener = null;
    }

}
