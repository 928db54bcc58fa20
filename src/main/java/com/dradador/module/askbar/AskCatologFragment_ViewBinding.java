/*
 * Binds the fragment's three catalog ListViews from the inflated view into its listviews array, in
 * the order first, second, third, and clears them again on unbind.
 */
package com.dradador.module.askbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradador.elearning.zte.R;

public class AskCatologFragment_ViewBinding<T extends AskCatologFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AskCatologFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.listviews = Utils.arrayOf(Utils.<ListView>findRequiredViewAsType(source, R.id.first, "field 'listviews'", ListView.class), Utils.<ListView>findRequiredViewAsType(source, R.id.second, "field 'listviews'", ListView.class), Utils.<ListView>findRequiredViewAsType(source, R.id.third, "field 'listviews'", ListView.class));
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.listviews = null;

    this.target = null;
  }
}
