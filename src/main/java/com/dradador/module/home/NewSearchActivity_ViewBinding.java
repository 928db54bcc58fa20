/*
 * ButterKnife binder for NewSearchActivity. The constructor assigns each annotated field from the
 * inflated layout, and unbind sets those fields back to null. It must be constructed after the
 * layout is set, and it can be unbound only once.
 */
package com.dradador.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradador.elearning.zte.R;

public class NewSearchActivity_ViewBinding<T extends NewSearchActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NewSearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the quoted field if the id is
        // missing or has the wrong view type, so a layout change shows up here rather than as a
        // later null.
        target.et_searchKey = Utils.findRequiredViewAsType(source, R.id.search_key, "field 'et_searchKey'", EditText.class);
        target.tv_catagoryName = Utils.findRequiredViewAsType(source, R.id.search_catagory_name, "field 'tv_catagoryName'", TextView.class);
        target.tv_catagoryBtn = Utils.findRequiredViewAsType(source, R.id.search_catagory_btn, "field 'tv_catagoryBtn'", TextView.class);
        target.iv_searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'iv_searchBtn'", ImageView.class);
        target.cataoryView = Utils.findRequiredViewAsType(source, R.id.search_catagory_view, "field 'cataoryView'", LinearLayout.class);
        // searchLayout is declared as a plain View, so only its presence is checked, not its type.
        target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.et_searchKey = null;
        target.tv_catagoryName = null;
        target.tv_catagoryBtn = null;
        target.iv_searchBtn = null;
        target.cataoryView = null;
        target.searchLayout = null;

        this.target = null;
    }
}
