// Stand-in for Handmark Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library),
// which no registry serves, in the modified form this app calls (setTurnOnPullToRefresh). Written from
// the callers: a vertical layout of a pull header over the refreshable view; pulling down from the top
// past the header's height and releasing starts a refresh and calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    /** FLIP turns the header's arrow over once a release would refresh. */
    public enum AnimationStyle {
        FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final LoadingLayout header;
    private final int touchSlop;
    private Mode mode;
    private boolean turnOnPullToRefresh = true;
    private boolean scrollingWhileRefreshing = true;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    protected PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        super(context);
        setOrientation(VERTICAL);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, style);
        refreshableView = createRefreshableView(context);
        addHeader(header);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context);

    /** Puts the loading layout above the refreshable view; its height is what a pull sets. */
    protected void addHeader(View header) {
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** True when the refreshable view shows its first content at the top, so a pull may begin. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Empty views and other overlays share the frame the refreshable view sits in. */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The app's switch over pulling, kept apart from the mode that the lists reset after loads. */
    public void setTurnOnPullToRefresh(boolean turnOnPullToRefresh) {
        this.turnOnPullToRefresh = turnOnPullToRefresh;
    }

    /** Whether the refreshable view shows its edge effect when pulled past its ends. */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        refreshableView.setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * Starts a refresh as a release past the header would, calling the refresh listener; doScroll
     * shows the header while it runs. Does nothing while a refresh is running.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefreshing(doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            header.showPull();
            setHeaderHeight(0);
        }
    }

    private boolean isPullEnabled() {
        return turnOnPullToRefresh && mode != Mode.DISABLED;
    }

    private void startRefreshing(boolean showHeader) {
        refreshing = true;
        header.showRefreshing();
        setHeaderHeight(showHeader ? header.getFullHeight() : 0);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing && !scrollingWhileRefreshing) {
            return true;
        }
        if (!isPullEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPullStart()) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing && !scrollingWhileRefreshing) {
            return true;
        }
        if (!isPullEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPullStart()) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    int pulled = Math.max(0, Math.round((event.getY() - initialY) / FRICTION));
                    setHeaderHeight(pulled);
                    if (pulled >= header.getFullHeight()) {
                        header.showRelease();
                    } else {
                        header.showPull();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    int pulled = Math.round((event.getY() - initialY) / FRICTION);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= header.getFullHeight()) {
                        startRefreshing(true);
                    } else {
                        header.showPull();
                        setHeaderHeight(0);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /** The header: one line of text with an arrow that turns over (FLIP) when a release would refresh. */
    private static class LoadingLayout extends TextView implements ILoadingLayout {
        private final AnimationStyle style;
        private CharSequence pullLabel = "下拉刷新";
        private CharSequence releaseLabel = "松开刷新";
        private CharSequence refreshingLabel = "正在刷新…";

        LoadingLayout(Context context, AnimationStyle style) {
            super(context);
            this.style = style;
            setGravity(Gravity.CENTER);
            showPull();
        }

        int getFullHeight() {
            return Math.round(48 * getResources().getDisplayMetrics().density);
        }

        void showPull() {
            setText(style == AnimationStyle.FLIP ? "↓ " + pullLabel : pullLabel);
        }

        void showRelease() {
            setText(style == AnimationStyle.FLIP ? "↑ " + releaseLabel : releaseLabel);
        }

        void showRefreshing() {
            setText(refreshingLabel);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
            showPull();
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
        }
    }
}
