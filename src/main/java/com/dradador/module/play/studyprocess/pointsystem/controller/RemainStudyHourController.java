/*
 * Tracks seconds studied and seconds remaining for one knowledge item. A Handler moves one second
 * from remaining to studied on each tick. The listener gets the remaining seconds on every tick
 * and a progress refresh on each whole minute. Time is cached locally through StudyHourDao and
 * reported to the server with UpdateStudyTrackRequest, or with DocumentKngSubmitScheduleRequest
 * for PDFs. pause only caches, while stop caches, rounds and submits. The same Handler is passed
 * to the requests, and message 12351, marked as a successful submission, clears the cache.
 */
package com.dradador.module.play.studyprocess.pointsystem.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dradador.common.NetModule;
import com.dradador.module.App;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper.FileType;
import com.dradador.module.play.studyprocess.UpdateStudyTrackRequest;
import com.dradador.module.play.studyprocess.dao.StudyHourDao;
import com.dradador.module.play.studyprocess.daoimpl.StudyHourDaoImpl;
import com.dradador.module.play.studyprocess.pointsystem.request.DocumentKngSubmitScheduleRequest;
import com.dradador.module.util.CommonTimeUtil;
import com.dradador.module.util.Mylog;

/**
 * @description: 剩余学时
 */

public class RemainStudyHourController implements Controller {

    private StudyHourDao studyHourDao = null;
    private NetModule netModule;
    private String knowledgeid;
    private String viewUrl;
    private RemainStudyHourListener listener = null;
    private PointSystemStudyTrackHelper helper = PointSystemStudyTrackHelper.getHelper();
    /**
     * studyHours and surplusStudyHours are both in seconds.
     */
    private long studyHours = 0;
    private long surplusStudyHours = 0;
    private FileType fileType = FileType.UNKNOW;

    public interface RemainStudyHourListener {
        void updateRemainStudyHourText(long seconds);

        void updateProgressAndScore();
    }

    public RemainStudyHourController(Context context, String knowledgeid, String
            viewUrl, FileType fileType) {
        //context 没多大用
        this.knowledgeid = knowledgeid;
        this.viewUrl = viewUrl;
        this.fileType = fileType;
        studyHourDao = new StudyHourDaoImpl(App.getContext());
        netModule = App.getNetModule();
        // The helper's minutes are converted to seconds. Example: standard 30 and surplus 10 give
        // surplus 600 and studyHours 1200.
        surplusStudyHours = helper.getSurplusStudyHours() * 60;
        studyHours = helper.getStandardStudyHours() * 60 - surplusStudyHours;
        Mylog.getIns().e("播放提交进度: 初始studyHours=" + studyHours);
    }

    private static final int COUNTDOWN_WHAT = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTDOWN_WHAT:
                    if (surplusStudyHours > 0) {
                        studyHours++; //单位-秒
                        surplusStudyHours--;
                        if (listener != null) {
                            listener.updateRemainStudyHourText(surplusStudyHours);
                        }
                        // Example: ticking from studyHours 1259 to 1260 triggers a progress
                        // refresh.
                        if (listener != null && (studyHours % 60) == 0) {
                            listener.updateProgressAndScore();//计算进度
                        }
                        handler.removeMessages(COUNTDOWN_WHAT);
                        handler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000);
                    } else {
                        //相应的，进度和积分也要时时刷新
                        if (listener != null) {
                            listener.updateRemainStudyHourText(0);
                        }

                        // The tick keeps reposting, so while running, this branch submits the full
                        // standard seconds once per second until pause or stop.
                        sendRequest(helper.getStandardStudyHours() * 60);

                        if (listener != null) {
                            listener.updateProgressAndScore();//计算进度
                        }

                        Log.e("StudyTrack", "studyHours=" + studyHours + "-已经学完");
                        handler.removeMessages(COUNTDOWN_WHAT);
                        handler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000);
                    }
                    break;

                // Deletes the cached seconds for this id, so a later save inserts a fresh row.
                case 12351:
                    //提交成功，删除本地缓存的学习时长
                    studyHourDao.deleteStudyHourwithKnowledgeid(knowledgeid);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void start() {
        // Already complete: the full standard time is reported and no countdown is started.
        if (helper.getStudySchedule() >= 100) {
            if (listener != null) {
                listener.updateRemainStudyHourText(0);
            }
            handler.removeMessages(COUNTDOWN_WHAT);
            studyHours = helper.getStandardStudyHours() * 60;

            sendRequest(studyHours);

            if (listener != null) {
                listener.updateRemainStudyHourText(0);
            }
        } else if (fileType == FileType.VIDEO &&
                helper.getStandardStudyHours() > 0 &&
                helper.getStandardStudyHours() <= 1) {
            studyHours = helper.getStandardStudyHours() * 60;
            sendRequest(studyHours);
            handler.removeMessages(COUNTDOWN_WHAT);
            if (listener != null) {
                listener.updateRemainStudyHourText(0);
                listener.updateProgressAndScore();//计算进度
            }
        } else if (fileType == FileType.PDF &&
                helper.getPageCount() > 0 && helper.getPageCount() <= 3) {
            studyHours = helper.getStandardStudyHours() * 60;
            sendRequest(studyHours);
            handler.removeMessages(COUNTDOWN_WHAT);
            if (listener != null) {
                listener.updateRemainStudyHourText(0);
                listener.updateProgressAndScore();//计算进度
            }
        } else {
            handler.removeMessages(COUNTDOWN_WHAT);
            handler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000);
        }
    }

    @Override
    public void pause() {
        // save adds to the cache, so saving studyHours minus the cached value makes the cache
        // equal studyHours. Example: cached 300 and studyHours 420 saves 120, giving 420.
        long localsecond = getLocalSeconds();
        studyHourDao.save(knowledgeid, (studyHours - localsecond) + "");
        handler.removeMessages(COUNTDOWN_WHAT);
    }

    @Override
    public void stop() {
        long localsecond = getLocalSeconds();

        //① 无论数据是否提交成功，先把时间缓存起来，以免丢失
        studyHourDao.save(knowledgeid, (studyHours - localsecond) + "");
        try {
            //② studyHours与本地时长相差不超过10秒 且 studyHours已经超过一分钟时
            if ((studyHours - localsecond) <= 10 && studyHours > 60 && studyHours > 60) {
                //补齐到下一个整分钟
                studyHours = (studyHours / 60 + 1) * 60;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendRequest(studyHours);

        // A later start resumes ticking with studyHours from 0, while surplusStudyHours keeps its
        // value.
        studyHours = 0;
        handler.removeMessages(COUNTDOWN_WHAT);
    }

    /**
     * An empty or unparsable cache counts as 0 seconds.
     */
    private long getLocalSeconds() {
        String studyed = studyHourDao.getStudyHourwithKnowledgeid(knowledgeid);
        long studysecond = 0;
        if (!TextUtils.isEmpty(studyed)) {
            try {
                studysecond = Long.parseLong(studyed);
            } catch (Exception e) {
                Log.e("StudyTrack", "本地时间解析出错");
            }
        }
        return studysecond;
    }

    /**
     * desc:处理不同的播放类型和所需要的提交参数进行请求
     */
    private void sendRequest(long seconds) {
        //提交到后台
        if (seconds > 0) {
            if (!netModule.isAvailable()) {

                // Offline, the local cache is set to the seconds instead of being sent.
                studyHourDao.update(knowledgeid, seconds + "");
            } else {
                // UNKNOW file types report nothing.
                if (fileType != FileType.UNKNOW) {
                    if (fileType != FileType.PDF) {//根据文档类型不同调用不同的接口
                        //上报播放/文章学习时长
                        float f = 90;
                        if (helper.getStandardStudyHours() > 0) {
                            // Long integer division before the float conversion. Example: 900
                            // seconds of a 30-minute standard gives 90000 / 1800 = 50.0; seconds
                            // beyond the standard give more than 100.
                            f = (seconds * 100) / ((helper.getStandardStudyHours()) * 60);
                        }
                        UpdateStudyTrackRequest request = new UpdateStudyTrackRequest
                                (knowledgeid, viewUrl, seconds + "", f, handler);
                        request.start();

                        Mylog.getIns().i("播放:提交进度2 progress=" + f
                                + " seconds=" + seconds
                                + " helper.getStandardStudyHours()=" + helper.getStandardStudyHours()
                                + " surplusStudyHours=" + surplusStudyHours);

                    } else {
                        //上报文档学习时长
                        int index;//总页数不超过3页时为总页数，否则为最大已学页
                        // Short documents of at most three pages report the full page count;
                        // longer ones report the furthest page reached.
                        if (helper.getPageCount() > 0 &&
                                helper.getPageCount() <= 3) {
                            index = helper.getPageCount();//总页数
                        } else {
                            index = helper.getLastMaxIndex();//最大已学页
                        }
                        DocumentKngSubmitScheduleRequest request = new DocumentKngSubmitScheduleRequest
                                (knowledgeid, viewUrl, helper.getPageCount(), index,
                                        seconds + "", handler);
                        request.start();
                    }
                }
            }
        }
    }

    /**
     * @return String
     * @method: 获取当前学习的剩余学时
     */
    public String getRemainStudyHour() {
        // Formats the remaining seconds with CommonTimeUtil.
        return CommonTimeUtil.remainStudyHour(surplusStudyHours);
    }

    /**
     * @param l
     * @return void
     * @method: 添加当前学习的剩余学时改变的监听器
     */
    public void addRemainStudyHourListener(RemainStudyHourListener l) {
        // Only the first listener is kept until removeRemainStudyHourListener clears it.
        if (this.listener == null) {
            this.listener = l;
        }
    }

    /**
     * @return void
     * @method: 移除剩余学时改变的监听器
     */
    public void removeRemainStudyHourListener() {
        this.listener = null;
    }

}
