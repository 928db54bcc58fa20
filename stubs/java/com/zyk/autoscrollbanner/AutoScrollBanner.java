/*
 * Stand-in for the AutoScrollBanner library's com.zyk.autoscrollbanner.AutoScrollBanner (not served
 * by any registry). A small working replacement: a ViewPager showing the adapter's views, a row of
 * page dots (indicator drawables: {normal, selected}; 0 shows none), and turning to the next page
 * every interval between startTurning and stopTurning.
 */
package com.zyk.autoscrollbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zyk.autoscrollbanner.widget.AutoScrollBannerAdapter;

public class AutoScrollBanner extends FrameLayout {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private AutoScrollBannerAdapter adapter;
    private OnPageChangeListener listener;
    private int[] indicator;
    private long interval;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turning && adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
                postDelayed(this, interval);
            }
        }
    };

    public AutoScrollBanner(Context context) {
        this(context, null);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
                if (listener != null) listener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setAdapter(final AutoScrollBannerAdapter bannerAdapter) {
        adapter = bannerAdapter;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return bannerAdapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = bannerAdapter.getView(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showDots();
    }

    public void startTurning(long intervalMillis) {
        interval = intervalMillis;
        stopTurning();
        turning = true;
        postDelayed(turn, interval);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    public void setPageIndicator(int[] drawables) {
        indicator = drawables;
        showDots();
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    private void showDots() {
        dots.removeAllViews();
        if (adapter == null || indicator == null || indicator.length < 2 || indicator[0] == 0) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == pager.getCurrentItem() ? indicator[1] : indicator[0]);
            dots.addView(dot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }
}
