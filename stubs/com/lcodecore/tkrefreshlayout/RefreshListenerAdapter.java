package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for the TwinklingRefreshLayout library's RefreshListenerAdapter, written from this
 * app's callers: they subclass it anonymously and override only onRefresh and onLoadMore, both
 * called on the main thread by {@link TwinklingRefreshLayout} when a pull is released past the
 * threshold.
 */
public abstract class RefreshListenerAdapter {

    /** A pull down at the top was released: the caller reloads and then calls finishRefreshing(). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** A pull up at the bottom was released while load-more is on: the caller then calls finishLoadmore(). */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
