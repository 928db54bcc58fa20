/*
 * Binds the widgets of the MP3 screen to the fields of a target view, looking up each id in a
 * source view. It routes four buttons (previous, next, close and share) to the target's onClick
 * through debouncing listeners. The constructor fails if a required view is missing or has the
 * wrong type. unbind clears every field and listener and may run only once.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalterix.sdk.course.bplayer.R;

public class MplayerMp3View_ViewBinding<T extends MplayerMp3View> implements Unbinder {
  /**
   * Kept until unbind and null afterwards, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The four clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131493108;

  private View view2131493111;

  private View view2131493172;

  private View view2131493173;

  @UiThread
  public MplayerMp3View_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException when the id is missing or the view has another type; the
    // message names the field.
    target.root_sdk_mp3 = Utils.findRequiredViewAsType(source, R.id.root_sdk_mp3, "field 'root_sdk_mp3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_video_last, "field 'img_video_last' and method 'onClick'");
    target.img_video_last = Utils.castView(view, R.id.img_video_last, "field 'img_video_last'", ImageView.class);
    view2131493108 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its reset, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_video_next, "field 'img_video_next' and method 'onClick'");
    target.img_video_next = Utils.castView(view, R.id.img_video_next, "field 'img_video_next'", ImageView.class);
    view2131493111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_sdk_play_close, "field 'im_sdk_play_close' and method 'onClick'");
    target.im_sdk_play_close = Utils.castView(view, R.id.im_sdk_play_close, "field 'im_sdk_play_close'", ImageView.class);
    view2131493172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_sdk_play_share, "field 'im_sdk_play_share' and method 'onClick'");
    target.im_sdk_play_share = Utils.castView(view, R.id.im_sdk_play_share, "field 'im_sdk_play_share'", ImageView.class);
    view2131493173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views have no click handler, so only the field is assigned.
    target.tv_sdk_play_title = Utils.findRequiredViewAsType(source, R.id.tv_sdk_play_title, "field 'tv_sdk_play_title'", TextView.class);
    target.tv_sdk_play_author = Utils.findRequiredViewAsType(source, R.id.tv_sdk_play_author, "field 'tv_sdk_play_author'", TextView.class);
    target.tv_sdk_play_detail = Utils.findRequiredViewAsType(source, R.id.tv_sdk_play_detail, "field 'tv_sdk_play_detail'", TextView.class);
    target.mViewHolder = Utils.findRequiredViewAsType(source, R.id.rl_video_player_container, "field 'mViewHolder'", RelativeLayout.class);
    target.imgAudioAnimation = Utils.findRequiredViewAsType(source, R.id.img_audio_animation, "field 'imgAudioAnimation'", ImageView.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller_bar, "field 'mediaController'", SimpleMediaMp3Controller.class);
    target.rl_loading_video = Utils.findRequiredViewAsType(source, R.id.rl_loading_video, "field 'rl_loading_video'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is nulled, so the target must not use them after unbind.
    target.root_sdk_mp3 = null;
    target.img_video_last = null;
    target.img_video_next = null;
    target.im_sdk_play_close = null;
    target.im_sdk_play_share = null;
    target.tv_sdk_play_title = null;
    target.tv_sdk_play_author = null;
    target.tv_sdk_play_detail = null;
    target.mViewHolder = null;
    target.imgAudioAnimation = null;
    target.mediaController = null;
    target.rl_loading_video = null;

    // Removing the listeners drops their hold on the target, so the views no longer keep it alive.
    view2131493108.setOnClickListener(null);
    view2131493108 = null;
    view2131493111.setOnClickListener(null);
    view2131493111 = null;
    view2131493172.setOnClickListener(null);
    view2131493172 = null;
    view2131493173.setOnClickListener(null);
    view2131493173 = null;

    this.target = null;
  }
}
