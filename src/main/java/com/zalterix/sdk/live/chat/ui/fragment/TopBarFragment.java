package com.zalterix.sdk.live.chat.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 顶部栏
 */
public class TopBarFragment extends Fragment {
}
