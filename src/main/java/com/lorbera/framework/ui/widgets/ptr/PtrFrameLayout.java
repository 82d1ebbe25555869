/*
 * Implements pull-to-refresh by taking over touches in dispatchTouchEvent. Once a mostly vertical
 * downward drag passes the touch slop and the PtrHandler agrees, the children get a cancel and the
 * drag moves a shared offset. onLayout places the header just above the content and shifts both
 * down by that offset. Releasing past refreshHeight pins the offset there, enters STATE_REFRESHING
 * and calls onRefreshBegin. While refreshing, touches go straight to the children until
 * refreshComplete resets the offset and state.
 */
package com.lorbera.framework.ui.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新容器：布局里唯一的子视图是内容；手指下拉（阻力 1/2）超过刷新高度后松手开始刷新，
 * 调用 PtrHandler.onRefreshBegin，刷新结束由 refreshComplete 收回
 */
public class PtrFrameLayout extends ViewGroup {
    protected static final int STATE_RESET = 0;
    protected static final int STATE_PULL = 1;
    protected static final int STATE_RELEASE_TO_REFRESH = 2;
    protected static final int STATE_REFRESHING = 3;

    private final int touchSlop;
    /**
     * 60dp in pixels, truncated: at density 2 this is 120 pixels, which is both the header height
     * and the offset needed to release into a refresh.
     */
    private final int refreshHeight;
    /**
     * Views on which a pull must travel three times the normal slop before it counts.
     */
    private final List<View> lazySlopViews = new ArrayList<View>();
    private PtrHandler ptrHandler;
    private View headerView;
    private View contentView;
    private int offset;
    private int state = STATE_RESET;
    private float downX, downY;
    private boolean pulling;
    private boolean lazyTouch;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    /**
     * 从这些视图上开始的手势要明显是竖直下拉才算下拉刷新，避免和横向滑动冲突
     */
    public void addUseLazyPapingTouchSlopView(View view) {
        lazySlopViews.add(view);
    }

    public void refreshComplete() {
        setOffset(0);
        changeState(STATE_RESET);
    }

    protected void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header);
    }

    /**
     * 状态变化（子类更新头部）
     */
    protected void onPtrStateChanged(int newState) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    /**
     * Re-scans only when the cached content is missing or no longer a child. The last non-header
     * child wins, and null comes back when the header is the only child, which disables pulling.
     */
    private View findContent() {
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                }
            }
        }
        return contentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(refreshHeight, MeasureSpec.EXACTLY));
            } else {
                // Content fills the width and gets exactly the container's height, unless the
                // parent leaves the height unspecified, in which case that size is passed on as an
                // unspecified hint.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                                ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                // The header sits just above the content: at offset 0 it spans from -refreshHeight
                // to 0, above the top edge, and it slides into view as the offset grows.
                child.layout(0, offset - refreshHeight, width, offset);
            } else {
                child.layout(0, offset, width, offset + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findContent();
        // With no content, no handler, or a refresh in progress, the container acts as a plain
        // ViewGroup.
        if (content == null || ptrHandler == null || state == STATE_REFRESHING) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                lazyTouch = isOnLazyView(ev);
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!pulling) {
                    int slop = lazyTouch ? touchSlop * 3 : touchSlop;
                    // A pull starts only for a downward move past the slop that is more vertical
                    // than horizontal, and only if the handler reports that a refresh can start.
                    if (dy > slop && Math.abs(dy) > Math.abs(dx)
                            && ptrHandler.checkCanDoRefresh(this, content, headerView)) {
                        pulling = true;
                        // Resetting the start point makes the offset grow from 0 where the pull
                        // began, instead of jumping by the slop already travelled.
                        downY = ev.getY();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The children get a cancel so they stop handling the gesture the
                        // container has taken over; the original event is not passed on.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        changeState(STATE_PULL);
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                // The offset is half the finger travel: dragging 240 pixels past the start point
                // gives an offset of 120, which reaches a 120-pixel refreshHeight.
                setOffset(Math.max(0, (int) ((ev.getY() - downY) / 2)));
                changeState(offset >= refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return super.dispatchTouchEvent(ev);
                }
                pulling = false;
                // A release at or past refreshHeight starts a refresh with the header fully shown;
                // a shorter release springs back through refreshComplete.
                if (offset >= refreshHeight) {
                    setOffset(refreshHeight);
                    changeState(STATE_REFRESHING);
                    ptrHandler.onRefreshBegin(this);
                } else {
                    refreshComplete();
                }
                return true;
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Hit test in screen coordinates: the raw event position is checked against each view's
     * on-screen rectangle, with the left and top edges inclusive.
     */
    private boolean isOnLazyView(MotionEvent ev) {
        int[] location = new int[2];
        for (View view : lazySlopViews) {
            view.getLocationOnScreen(location);
            float x = ev.getRawX();
            float y = ev.getRawY();
            if (x >= location[0] && x < location[0] + view.getWidth()
                    && y >= location[1] && y < location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private void setOffset(int newOffset) {
        if (newOffset != offset) {
            offset = newOffset;
            requestLayout();
        }
    }

    /**
     * The subclass hook fires only on an actual transition, so repeated per-move calls with the
     * same state do not keep resetting the header.
     */
    private void changeState(int newState) {
        if (newState != state) {
            state = newState;
            onPtrStateChanged(newState);
        }
    }
}
