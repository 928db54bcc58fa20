// Stand-in for Jake Wharton's ViewPagerIndicator TabPageIndicator (com.viewpagerindicator), which no
// registry serves. Written from the callers (setViewPager, from XML): a row of tabs titled by the
// pager adapter's page titles; tapping a tab shows its page and the shown page's tab is marked.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, tabs take fixed colours and sizes rather than the theme's indicator style,
 * and they are built only in setViewPager, with no way to rebuild them when the adapter changes.
 */
public class TabPageIndicator extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.rgb(0x1A, 0xAB, 0xE2);
    private static final int COLOR_NORMAL = Color.rgb(0x55, 0x55, 0x55);

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            markSelected(position);
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = view;
        view.addOnPageChangeListener(pageListener);
        tabLayout.removeAllViews();
        PagerAdapter adapter = view.getAdapter();
        // A pager with no adapter just gets no tabs here, where the library throws
        // IllegalStateException.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        markSelected(view.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            if (selected) {
                requestChildFocus(tab, tab);
            }
        }
    }
}
