/*
 * Connects the bar's layout to its controller: it looks up each required view by id, stores it in
 * the controller's field, and sends taps on the back, play, forward and speed views to the
 * controller's onClick(). unbind() clears those fields and listeners and can run only once.
 */
package com.zalterix.sdk.course.bplayer.bplayermodulely;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalterix.sdk.course.bplayer.R;

/**
 * T is the controller type, so the binding can write to its protected view fields from the same
 * package.
 */
public class AdvanceMediaMp3Controller_ViewBinding<T extends AdvanceMediaMp3Controller> implements Unbinder {
  protected T target;

  /**
   * Only the four clickable views are kept here, so unbind() can detach their listeners. The text
   * views and seek bar are not kept.
   */
  private View img_video_backwardsView;

  private View playButtonView;

  private View img_video_goView;

  private View tv_video_multipleView;

  @UiThread
  public AdvanceMediaMp3Controller_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout. The description string names
    // the field and method that need the view.
    view = Utils.findRequiredView(source, R.id.img_video_backwards, "field 'img_video_backwards' and method 'onClick'");
    target.img_video_backwards = Utils.castView(view, R.id.img_video_backwards, "field 'img_video_backwards'", ImageView.class);
    img_video_backwardsView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession before passing a single
    // one on to the controller.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_video_status, "field 'playButton' and method 'onClick'");
    target.playButton = Utils.castView(view, R.id.img_video_status, "field 'playButton'", ImageView.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_video_go, "field 'img_video_go' and method 'onClick'");
    target.img_video_go = Utils.castView(view, R.id.img_video_go, "field 'img_video_go'", ImageView.class);
    img_video_goView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The labels and seek bar have no click handling, so they are only looked up, cast and
    // assigned.
    target.positionView = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'positionView'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_video_progress, "field 'seekBar'", SeekBar.class);
    target.durationView = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'durationView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_video_multiple, "field 'tv_video_multiple' and method 'onClick'");
    target.tv_video_multiple = Utils.castView(view, R.id.tv_video_multiple, "field 'tv_video_multiple'", TextView.class);
    tv_video_multipleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() call finds the target already null and throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_video_backwards = null;
    target.playButton = null;
    target.img_video_go = null;
    target.positionView = null;
    target.seekBar = null;
    target.durationView = null;
    target.tv_video_multiple = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // handlers that point to the controller.
    img_video_backwardsView.setOnClickListener(null);
    img_video_backwardsView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    img_video_goView.setOnClickListener(null);
    img_video_goView = null;
    tv_video_multipleView.setOnClickListener(null);
    tv_video_multipleView = null;

    this.target = null;
  }
}
