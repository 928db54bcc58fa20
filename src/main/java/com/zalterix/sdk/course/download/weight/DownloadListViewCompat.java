package com.zalterix.sdk.course.download.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The task list of a package: a ListView that, when it sits in a scrolling parent (its height
 * unbounded), measures to the full height of its rows instead of a single row.
 */
public class DownloadListViewCompat extends ListView {

    public DownloadListViewCompat(Context context) {
        super(context);
    }

    public DownloadListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
