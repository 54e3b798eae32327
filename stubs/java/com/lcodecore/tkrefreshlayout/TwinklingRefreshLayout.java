package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the TwinklingRefreshLayout library (the library is not served): a FrameLayout around
 * one scrolling child. A pull down while the child is at its top refreshes, a pull up while it is
 * at its end loads more; each runs once until finishRefreshing / finishLoadmore ends it.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter mListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    /** 1 while pulling down at the top, -1 while pulling up at the end, else 0. */
    private int mPull;
    private final int mPullDistance;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void startRefresh() {
        if (!mRefreshing && mListener != null) {
            mRefreshing = true;
            mListener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        mRefreshing = false;
    }

    public void finishLoadmore() {
        mLoadingMore = false;
    }

    private void startLoadMore() {
        if (!mLoadingMore && mListener != null) {
            mLoadingMore = true;
            mListener.onLoadMore(this);
        }
    }

    /** Follows a gesture; true once it has become a pull. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View child = getChildAt(0);
                if (dy > mPullDistance && (child == null || !child.canScrollVertically(-1))) {
                    mPull = 1;
                } else if (dy < -mPullDistance && (child == null || !child.canScrollVertically(1))) {
                    mPull = -1;
                }
                break;
            default:
        }
        return mPull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && mPull == 1) {
            startRefresh();
        } else if (action == MotionEvent.ACTION_UP && mPull == -1) {
            startLoadMore();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mPull = 0;
        }
        return true;
    }
}
