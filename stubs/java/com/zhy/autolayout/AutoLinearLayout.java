// Small working replacement for AutoLayout's com.zhy.autolayout.AutoLinearLayout (not served by any
// registry): a LinearLayout whose children are laid out as the plain container does; the layouts
// that use it give their sizes in dp, so no px-to-design scaling is needed.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
