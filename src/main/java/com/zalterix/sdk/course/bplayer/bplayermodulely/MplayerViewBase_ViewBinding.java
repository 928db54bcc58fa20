/*
 * Binds MplayerViewBase's annotated view fields by finding each id in the inflated source view and
 * casting it to the field's declared type. ButterKnife's findRequiredViewAsType throws when a view
 * is missing or has another type, so the layout must contain every listed id. unbind nulls each
 * bound field and then drops the target, so a second unbind throws IllegalStateException. The
 * constructor is marked to run on the UI thread.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalterix.sdk.course.bplayer.R;
import com.zalterix.sdk.course.bplayer.widege.MarqueeVieww;

public class MplayerViewBase_ViewBinding<T extends MplayerViewBase> implements Unbinder {
  /**
   * Held so unbind can clear the same object's fields; null once unbind has run.
   */
  protected T target;

  @UiThread
  public MplayerViewBase_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used in ButterKnife's error message if this lookup fails.
    target.mViewHolder = Utils.findRequiredViewAsType(source, R.id.rl_video_player_container, "field 'mViewHolder'", RelativeLayout.class);
    target.imgLoadingVideo = Utils.findRequiredViewAsType(source, R.id.img_loading_video, "field 'imgLoadingVideo'", ImageView.class);
    target.rl_loading_video = Utils.findRequiredViewAsType(source, R.id.rl_loading_video, "field 'rl_loading_video'", RelativeLayout.class);
    target.linear_loading_play = Utils.findRequiredViewAsType(source, R.id.linear_loading_play, "field 'linear_loading_play'", LinearLayout.class);
    target.linear_sdk_advertisement_timing = Utils.findRequiredViewAsType(source, R.id.linear_sdk_advertisement_timing, "field 'linear_sdk_advertisement_timing'", LinearLayout.class);
    target.tv_sdk_advertisement_timing = Utils.findRequiredViewAsType(source, R.id.tv_sdk_advertisement_timing, "field 'tv_sdk_advertisement_timing'", TextView.class);
    target.linear_sdk_advertisement_bottom_adjust = Utils.findRequiredViewAsType(source, R.id.linear_sdk_advertisement_bottom_adjust, "field 'linear_sdk_advertisement_bottom_adjust'", LinearLayout.class);
    target.linear_sdk_advertisement_mute = Utils.findRequiredViewAsType(source, R.id.linear_sdk_advertisement_mute, "field 'linear_sdk_advertisement_mute'", ImageView.class);
    target.linear_sdk_advertisement_full = Utils.findRequiredViewAsType(source, R.id.linear_sdk_advertisement_full, "field 'linear_sdk_advertisement_full'", ImageView.class);
    target.media_bplaygesturedetectorView = Utils.findRequiredViewAsType(source, R.id.media_bplaygesturedetectorView, "field 'media_bplaygesturedetectorView'", BPlayGestureDetectorView.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller_bar, "field 'mediaController'", SimpleMediaController.class);
    target.sdk_play_advertisementimgview = Utils.findRequiredViewAsType(source, R.id.sdk_play_advertisementimgview, "field 'sdk_play_advertisementimgview'", AdvertisementImgView.class);
    target.bplay_marqueeview = Utils.findRequiredViewAsType(source, R.id.bplay_marqueeview, "field 'bplay_marqueeview'", MarqueeVieww.class);
    target.tv_player_watermark = Utils.findRequiredViewAsType(source, R.id.tv_player_watermark, "field 'tv_player_watermark'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; failing loudly stops a second clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewHolder = null;
    target.imgLoadingVideo = null;
    target.rl_loading_video = null;
    target.linear_loading_play = null;
    target.linear_sdk_advertisement_timing = null;
    target.tv_sdk_advertisement_timing = null;
    target.linear_sdk_advertisement_bottom_adjust = null;
    target.linear_sdk_advertisement_mute = null;
    target.linear_sdk_advertisement_full = null;
    target.media_bplaygesturedetectorView = null;
    target.mediaController = null;
    target.sdk_play_advertisementimgview = null;
    target.bplay_marqueeview = null;
    target.tv_player_watermark = null;

    // Clearing the target makes any later unbind throw.
    this.target = null;
  }
}
