/*
 * Single callback through which an implementer receives a
 * PointSystemStudyTrackHelper.BasicPointInfo.
 */
package com.dradador.module.listener;

import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;

/**
 * 获取基本学分详情的接口
 */

public interface GetBaseeInfoListener {

    public void provideBaseInfo(PointSystemStudyTrackHelper.BasicPointInfo mBasicPointInfo);

}
