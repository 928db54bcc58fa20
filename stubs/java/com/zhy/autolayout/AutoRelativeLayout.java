// Small working replacement for AutoLayout's com.zhy.autolayout.AutoRelativeLayout (not served by any
// registry): a RelativeLayout whose children are laid out as the plain container does; the layouts
// that use it give their sizes in dp, so no px-to-design scaling is needed.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
