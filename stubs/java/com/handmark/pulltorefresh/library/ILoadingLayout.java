// Stand-in for Handmark Android-PullToRefresh's ILoadingLayout (com.handmark.pulltorefresh.library),
// which no registry serves: the labels of the pull header, as BasePullLoadingListView sets them.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
