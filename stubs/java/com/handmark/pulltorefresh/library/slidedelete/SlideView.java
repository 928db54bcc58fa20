// Stand-in for the SlideView that ships in the app's modified Handmark PullToRefresh
// (com.handmark.pulltorefresh.library.slidedelete), which no registry serves. Written from the
// callers (AbsAdapter): a row that can be slid open to the side, told its state by the adapter and
// closed again with shrink().
package com.handmark.pulltorefresh.library.slidedelete;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SlideView extends LinearLayout {

    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private int currentState = SLIDE_STATUS_OFF;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setCurrentState(int state) {
        currentState = state;
    }

    /** Slides an open row back shut. */
    public void shrink() {
        if (currentState != SLIDE_STATUS_OFF || getScrollX() != 0) {
            scrollTo(0, 0);
            currentState = SLIDE_STATUS_OFF;
        }
    }
}
