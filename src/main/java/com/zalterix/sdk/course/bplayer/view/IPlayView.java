/*
 * Callbacks that each receive a PlayInfo, whether it uses the new model, the parsed NewModelPrase
 * and the PlayType, one per kind of playback, plus httpAfterError, which takes only the PlayInfo.
 */
package com.zalterix.sdk.course.bplayer.view;

import com.zalterix.sdk.course.bplayer.bean.PlayInfo;
import com.zalterix.sdk.course.bplayer.bean.PlayType;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;

/**
 * Where MplayerVideoPresenter hands what it resolved for a PlayInfo.
 */
public interface IPlayView {
    void playReceive(PlayInfo playInfo, boolean isNewModel, NewModelPrase data, PlayType playType);

    void playBaiduVideoReceive(PlayInfo playInfo, boolean isNewModel, NewModelPrase data, PlayType playType);

    /**
     * The only variant that also carries a resolved playback address.
     */
    void playNativeReceive(PlayInfo playInfo, boolean isNewModel, NewModelPrase data, String playUrl, PlayType playType);

    void playBaiduDocReceive(PlayInfo playInfo, boolean isNewModel, NewModelPrase data, PlayType playType);

    void httpAfterError(PlayInfo playInfo);
}
