/*
 * Turns a PlayInfo into one view call: play an address, show a document, or report an error. A
 * non-empty play address wins and is played at once without a model. Otherwise the file id is
 * looked up through the HTTP API, and the returned model's file type picks the view call and the
 * address. Every failure path ends in view.httpAfterError with the same PlayInfo: no id, a non-200
 * status, a null model, a network failure or an unplayable type.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.content.Context;
import android.text.TextUtils;

import com.zalterix.sdk.course.bplayer.bean.PlayInfo;
import com.zalterix.sdk.course.bplayer.bean.PlayType;
import com.zalterix.sdk.course.bplayer.logic.PlaymoduleLogic;
import com.zalterix.sdk.course.bplayer.view.IPlayView;
import com.zalterix.sdk.course.lib.OnNewModelCallBack;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;
import com.zalterix.sdk.course.lib.bean.NewPlayListItem;
import com.zalterix.sdk.course.lib.http.HttpAPI;
import com.zalterix.sdk.http.model.HttpInfo;

/**
 * Resolves a PlayInfo to what the view plays: its own address as is, or, for a file id, the play
 * model from the server (fileType 0 video, 1 document, 2 audio).
 */
public class MplayerVideoPresenter {
    private final Context context;
    private final IPlayView view;

    public MplayerVideoPresenter(Context context, IPlayView view) {
        this.context = context;
        this.view = view;
    }

    public void play(final PlayInfo playInfo) {
        if (!TextUtils.isEmpty(playInfo.getPlayUrl())) {
            // isNewModel is false and no model is passed; the play type is taken from the address
            // itself.
            view.playNativeReceive(playInfo, false, null, playInfo.getPlayUrl(), PlayType.ofUrl(playInfo.getPlayUrl()));
            return;
        }
        if (TextUtils.isEmpty(playInfo.getFileId())) {
            view.httpAfterError(playInfo);
            return;
        }
        // The test-environment flag and app type come from the shared PlaymoduleLogic;
        // getIns(Context) does not use its argument.
        PlaymoduleLogic logic = PlaymoduleLogic.getIns(context);
        HttpAPI.getInstance(logic.getPlayerSession().isTestEnvironment(), logic.getAppType()).getNewPlayModel(context, playInfo.getFileId(), "", "", "",
                false, false, "", "", new OnNewModelCallBack() {
                    @Override
                    public void onSuccess(int statusCode, HttpInfo info, String responseString, NewModelPrase model) {
                        // A 200 response with no model still counts as a failure.
                        if (statusCode != 200 || model == null) {
                            view.httpAfterError(playInfo);
                            return;
                        }
                        receive(playInfo, model);
                    }

                    @Override
                    public void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable) {
                        view.httpAfterError(playInfo);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void receive(PlayInfo playInfo, NewModelPrase model) {
        String type = model.getFileType();
        // The item is read only for new-format models; older ones use the model's flat URL
        // getters.
        NewPlayListItem item = model.isNewModel() ? model.getNewPlayListItem() : null;
        if ("1".equals(type)) {
            view.playBaiduDocReceive(playInfo, model.isNewModel(), model, PlayType.DOC);
        } else if ("2".equals(type)) {
            // Audio has no fallback, so an empty address is passed on as is.
            String url = item != null ? item.getAudioFullPath() : model.getMp3FullUrl();
            view.playNativeReceive(playInfo, model.isNewModel(), model, url, PlayType.MP3);
        } else if ("0".equals(type)) {
            // New models give the item's MP4 path and old ones the M3U8 address; if that is empty
            // either way, the model's MP4 address is tried, and an empty result is left to the
            // view.
            String url = item != null ? item.getMp4FullPath() : model.getM3u8FullUrl();
            if (TextUtils.isEmpty(url)) {
                url = model.getMp4FullUrl();
            }
            view.playNativeReceive(playInfo, model.isNewModel(), model, url, PlayType.VIDEO);
        } else {
            // zip packages and images are not played
            view.httpAfterError(playInfo);
        }
    }
}
