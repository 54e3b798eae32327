package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for the TwinklingRefreshLayout library's listener (the library is not served): override
 * what you need.
 */
public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
