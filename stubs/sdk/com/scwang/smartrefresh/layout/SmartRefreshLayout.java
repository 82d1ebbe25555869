package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x: a layout holding its content child. Pulling down while the
 * child is at its top starts a refresh, pulling up while it is at its bottom starts a load-more;
 * each calls the listener once and stays busy until finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int threshold;
    private OnRefreshListener refreshListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    /**
     * Shares one field with setOnRefreshLoadMoreListener, so a plain listener set later stops
     * load-more, because pullDirection needs an OnRefreshLoadMoreListener; the library keeps
     * separate refresh and load-more listeners.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Only clears the flag; the library also animates its header closed here, and this stub has no
     * header.
     */
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(ev.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            int direction = pullDirection(ev.getY() - downY);
            if (direction > 0) {
                refreshing = true;
                refreshListener.onRefresh(this);
            } else if (direction < 0) {
                loading = true;
                ((OnRefreshLoadMoreListener) refreshListener).onLoadMore(this);
            }
        }
        return true;
    }

    /** 1 for a refresh pull, -1 for a load-more pull, 0 when the move starts neither. */
    private int pullDirection(float dy) {
        if (refreshListener == null || refreshing || loading) {
            return 0;
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > threshold && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -threshold && enableLoadMore && refreshListener instanceof OnRefreshLoadMoreListener
                && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }
}
