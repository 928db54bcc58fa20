/*
 * Fragment whose view is a new, empty FrameLayout built in code each time, with no layout inflated
 * and no background, so the page lets whatever lies beneath show through.
 */
package com.zalterix.sdk.live.pull.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 竖屏分页的第一页：空白（滑过去只看视频，不显示聊天等浮层）
 */
public class LiveEmptyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
