/*
 * Connects AskQuestionFragment's annotated view fields to views found in the given layout and
 * wires clicks on the image button to addAttach. unbind undoes this by clearing the fields and the
 * listener, and it may run only once.
 */
package com.dradador.module.askbar.doask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.android.widget.HorizontalListView;
import com.dradador.elearning.zte.R;

public class AskQuestionFragment_ViewBinding<T extends AskQuestionFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the question_imgbtn view so unbind can remove its click listener.
   */
  private View view2131231848;

  @UiThread
  public AskQuestionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is absent or of another type, so the layout must
    // contain every bound id.
    target.et_info = Utils.findRequiredViewAsType(source, R.id.question_info, "field 'et_info'", EditText.class);
    target.tv_point = Utils.findRequiredViewAsType(source, R.id.ask_question_points, "field 'tv_point'", EditText.class);
    target.tv_part = Utils.findRequiredViewAsType(source, R.id.ask_question_sort, "field 'tv_part'", TextView.class);
    target.tv_addBtn = Utils.findRequiredViewAsType(source, R.id.ask_question_add, "field 'tv_addBtn'", TextView.class);
    target.questionImgs = Utils.findRequiredView(source, R.id.question_imgs, "field 'questionImgs'");
    target.gv_invite = Utils.findRequiredViewAsType(source, R.id.ask_question_grid, "field 'gv_invite'", GridView.class);
    target.imgListView = Utils.findRequiredViewAsType(source, R.id.question_imglist, "field 'imgListView'", HorizontalListView.class);
    target.inviateView = Utils.findRequiredViewAsType(source, R.id.inviate, "field 'inviateView'", LinearLayout.class);
    target.catagoryView = Utils.findRequiredViewAsType(source, R.id.catagory, "field 'catagoryView'", LinearLayout.class);
    target.pointView = Utils.findRequiredViewAsType(source, R.id.point, "field 'pointView'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.question_imgbtn, "method 'addAttach'");
    view2131231848 = view;
    // A debouncing listener ignores further clicks until the next frame after one has been
    // handled; the clicked view is cast to TextView to match addAttach.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAttach(Utils.castParam(p0, "doClick", 0, "addAttach", 0, TextView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_info = null;
    target.tv_point = null;
    target.tv_part = null;
    target.tv_addBtn = null;
    target.questionImgs = null;
    target.gv_invite = null;
    target.imgListView = null;
    target.inviateView = null;
    target.catagoryView = null;
    target.pointView = null;

    view2131231848.setOnClickListener(null);
    view2131231848 = null;

    this.target = null;
  }
}
