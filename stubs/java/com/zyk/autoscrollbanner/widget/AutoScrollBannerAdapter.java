/* Stand-in for the AutoScrollBanner library's com.zyk.autoscrollbanner.widget.AutoScrollBannerAdapter (not served by any registry): the pages' adapter. */
package com.zyk.autoscrollbanner.widget;

import android.widget.BaseAdapter;

public abstract class AutoScrollBannerAdapter extends BaseAdapter {
}
