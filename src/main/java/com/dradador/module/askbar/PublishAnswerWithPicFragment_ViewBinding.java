/*
 * Connects PublishAnswerWithPicFragment's annotated fields and the addpic click handler to views
 * found in the inflated layout. The constructor fills the fields and sets the click listener, and
 * unbind clears both again; it may be called only once per binding.
 */
package com.dradador.module.askbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.android.widget.HorizontalListView;
import com.dradador.elearning.zte.R;

public class PublishAnswerWithPicFragment_ViewBinding<T extends PublishAnswerWithPicFragment> implements Unbinder {
  protected T target;

  private View addpicView;

  @UiThread
  public PublishAnswerWithPicFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The required lookups throw if a view id is missing from the layout, and they name the field
    // in the message.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.v_imgs = Utils.findRequiredView(source, R.id.question_imgs, "field 'v_imgs'");
    target.lv_imgs = Utils.findRequiredViewAsType(source, R.id.question_imglist, "field 'lv_imgs'", HorizontalListView.class);
    View view = Utils.findRequiredView(source, R.id.addpic, "method 'addpic'");
    addpicView = view;
    // The debouncing listener ignores a second tap that comes right after the first, so a double
    // tap opens the picture picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addpic(Utils.<ImageView>castParam(clickedView, "doClick", 0, "addpic", 0, ImageView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.v_imgs = null;
    target.lv_imgs = null;

    // Detaching the listener drops the click reference back to the fragment before the view
    // reference is cleared.
    addpicView.setOnClickListener(null);
    addpicView = null;

    this.target = null;
  }
}
