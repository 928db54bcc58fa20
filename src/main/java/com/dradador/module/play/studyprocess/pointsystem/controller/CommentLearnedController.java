/*
 * Works out the label for the learned / comment-for-credit button from the shared study-track
 * helper's progress, the global point-system config, the file type and whether the course is
 * played inside a plan. The text is pushed to the registered listener each time
 * flushLearnedButtonContent runs, and LocalProgressController calls it on each progress
 * calculation.
 */
package com.dradador.module.play.studyprocess.pointsystem.controller;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.play.studyprocess.GlobaPointSystemConfig;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper.FileType;

/**
 * @description: 已学完/立即评论获得学分 按钮组件
 */

public class CommentLearnedController {
    //立即获得 按钮
    public static final int IMMEDIATE_OBTAINSCORE = 1;
    //评论后获得 按钮
    public static final int COMMENTED_OBTAINSCORE = 2;

    /**
     * When true, full progress always yields the immediate-credit label, whatever the configured
     * credit mode.
     */
    private boolean isplan = false;
    private FileType fileType = FileType.UNKNOW;
    private PointSystemStudyTrackHelper helper = PointSystemStudyTrackHelper.getHelper();

    public CommentLearnedController(boolean isplan, FileType filetype) {
        this.isplan = isplan;
        this.fileType = filetype;
    }

    /**
     * Receives the computed label. An empty string is also delivered.
     */
    public interface GetScoreModeContentListener {
        void flushGetScoreModeContent(String strLearnedContent);
    }

    private GetScoreModeContentListener listener;

    public void setScoreModeContentListener(GetScoreModeContentListener l) {
        this.listener = l;
    }

    /**
     * 刷新 [已学完/评论后认可学分] 按钮内容
     */
    public void flushLearnedButtonContent() {

        String result = "";
        // The window runs from the configured StudyRate up to, but not including, 100. Example:
        // StudyRate 80 and schedule 85 gives the "已学完此" label; a schedule below StudyRate leaves
        // the result empty.
        if (helper.getStudySchedule() >= GlobaPointSystemConfig.getInstance().StudyRate &&
                helper.getStudySchedule() < 100) {
            String type = "";
            switch (fileType) {
                case PDF:
                    type = type + App.getInstance().getString(R.string.type_file);
                    break;
                case VIDEO:
                    type = type + App.getInstance().getString(R.string.type_video);
                    break;
                case ARTICLE:
                    type = type + App.getInstance().getString(R.string.type_Article);
                    break;
                // UNKNOW adds no type name, so the label is just "已学完此".
                default:
                    break;
            }
            result = "已学完此" + type;
        } else if (helper.getStudySchedule() >= 100) {
            //获得此课程的学分方式 如果此课程是在培训计划中播放 都按照“立即获得学分”
            if (isplan) {
                result = App.getInstance().getString(R.string.comment_nown);
            } else {
                // Credit mode 0 gives the same immediate-credit label as plan playback.
                if (GlobaPointSystemConfig.getInstance().GetCreditMode == 0) {
                    result = App.getInstance().getString(R.string.comment_nown);
                } else {
                    // Once the credit actually obtained reaches the standard score, the label is
                    // cleared; otherwise the user is prompted to comment for credit.
                    if (helper.getActualObtainedScore() >= helper.getStandardStudyScore()) {
                        result = "";
                    } else {
                        result = "立即评论获学分";
                    }
                }
            }
        }
        // Without a listener, the computed text is discarded.
        if (listener != null) {
            listener.flushGetScoreModeContent(result);
        }
    }
}
