/*
 * Binds the target's edit_content field to its view when constructed, and clears it again in
 * unbind.
 */
package com.dradador.module.askbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Written by hand in the form ButterKnife generates; ButterKnife.bind finds it by this name.
 */
public class UnsatisfactoryAnswerActivity_ViewBinding<T extends UnsatisfactoryAnswerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UnsatisfactoryAnswerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife throws here if the view is missing or is not an EditText.
    target.edit_content = Utils.findRequiredViewAsType(source, com.dradador.R.id.edit_content, "field 'edit_content'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails at this point instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edit_content = null;

    // Dropping the target lets the activity be collected, and it also marks this binding as used.
    this.target = null;
  }
}
