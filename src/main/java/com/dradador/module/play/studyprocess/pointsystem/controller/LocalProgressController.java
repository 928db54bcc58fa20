/*
 * Computes the playback progress percentage from the shared helper's standard study time, page
 * count and stored schedule. It then asks the optional CommentLearnedController to refresh its
 * button label.
 */
package com.dradador.module.play.studyprocess.pointsystem.controller;

import android.util.Log;

import com.dradador.common.util.MathsUtils;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;

/**
 * @description: 学习进度计算
 */
public class LocalProgressController {

    private PointSystemStudyTrackHelper helper = PointSystemStudyTrackHelper.getHelper();
    private int totalStudyHour;//用于计算进度
    /**
     * One second of local time is added to the stored schedule on each calculation.
     */
    private int localStudyhour = 1;//本地时长

    private CommentLearnedController commentLearnedController = null;

    public void setCommentLearnedController(CommentLearnedController c) {
        this.commentLearnedController = c;
    }

    /**
     * desc:进度条的计算及刷新
     */
    public float caluProgress() {
        //标准学习时长，准确计算进度
        totalStudyHour = helper.getStandardStudyHours();
        float pro = 0f;
        // A zero or negative standard time yields 0 progress.
        if (totalStudyHour <= 0) {
            pro = 0;
            Log.e("LocalProgressController", "totalStudyHour = 0,脏数据");
        } else if (helper.getPageCount() > 0 && helper.getPageCount() <= 3) {
            //总页面小于等于3，进度为100%
            pro = 100;
        } else {
            // Example: schedule 40 and total 120 gives 40 + 100/120 ≈ 40.83.
            pro = helper.getStudySchedule() + localStudyhour * 100.0F / totalStudyHour;//一次刷新1秒
        }
        pro = Float.parseFloat(MathsUtils.subZeroAndDot(pro));

        if (commentLearnedController != null) {
            commentLearnedController.flushLearnedButtonContent();//顺带更新一下“评论后认可学分”显示内容
        }
        return pro;
    }
}
