/*
 * Binds the activity's tv_statistic TextView on construction and clears it again in unbind(); the
 * binding keeps a reference to the target until then.
 */
package com.dradador.module.askbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradador.elearning.zte.R;

/**
 * Written by hand in the form ButterKnife generates; ButterKnife.bind finds it by this name.
 */
public class AskCatagoryDetailActivity_ViewBinding<T extends AskCatagoryDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AskCatagoryDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with that id or the view is not a TextView.
    target.tv_statistic = Utils.findRequiredViewAsType(source, R.id.tv_statistic, "field 'tv_statistic'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_statistic = null;

    this.target = null;
  }
}
