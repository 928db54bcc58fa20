/*
 * Wires MplayerMp3AdvanceView's widget fields to views found in a given layout and can remove
 * those links again. The constructor looks up each required view by id and casts it to the field's
 * type. The four clickable views (previous, next, close, share) get debouncing listeners that
 * forward to target.onClick, and the binding keeps those four views so unbind can detach their
 * listeners. unbind nulls every field, clears the listeners and then the target, so it can succeed
 * only once per binding.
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

/**
 * Typed on T so the binding also accepts subclasses of the view, whose protected fields it
 * assigns.
 */
public class MplayerMp3AdvanceView_ViewBinding<T extends MplayerMp3AdvanceView> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener from this view; the next three fields do the
   * same for their views.
   */
  private View view2131493108;

  private View view2131493111;

  private View view2131493172;

  private View view2131493173;

  @UiThread
  public MplayerMp3AdvanceView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.root_sdk_mp3 = Utils.findRequiredViewAsType(source, R.id.root_sdk_mp3, "field 'root_sdk_mp3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_video_last, "field 'img_video_last' and method 'onClick'");
    target.img_video_last = Utils.castView(view, R.id.img_video_last, "field 'img_video_last'", ImageView.class);
    view2131493108 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches onClick
    // once.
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
    target.tv_sdk_play_title = Utils.findRequiredViewAsType(source, R.id.tv_sdk_play_title, "field 'tv_sdk_play_title'", TextView.class);
    target.tv_sdk_play_author = Utils.findRequiredViewAsType(source, R.id.tv_sdk_play_author, "field 'tv_sdk_play_author'", TextView.class);
    target.tv_sdk_play_detail = Utils.findRequiredViewAsType(source, R.id.tv_sdk_play_detail, "field 'tv_sdk_play_detail'", TextView.class);
    target.mViewHolder = Utils.findRequiredViewAsType(source, R.id.rl_video_player_container, "field 'mViewHolder'", RelativeLayout.class);
    target.imgAudioAnimation = Utils.findRequiredViewAsType(source, R.id.img_audio_animation, "field 'imgAudioAnimation'", ImageView.class);
    // Cast to the controller type; a view of a different class at this id makes the lookup throw
    // instead of assigning.
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller_bar, "field 'mediaController'", AdvanceMediaMp3Controller.class);
    target.rl_loading_video = Utils.findRequiredViewAsType(source, R.id.rl_loading_video, "field 'rl_loading_video'", ProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    // Detaching the listeners drops the hold their anonymous classes keep on target, so the view
    // can be released together with its layout.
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
