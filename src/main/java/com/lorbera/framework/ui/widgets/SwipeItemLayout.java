/*
 * A RecyclerView row that reveals a menu when swiped left. onMeasure makes the first child full
 * width and gives the menu children that height, adding their widths into menuWidth. onLayout puts
 * the visible children side by side, so the menus start past the right edge and are revealed by
 * scrolling the view's content with scrollTo. OnSwipeItemTouchListener, added to the RecyclerView,
 * captures the row under a down event and takes over horizontal drags beyond the touch slop. It
 * moves the row with the finger and, on release, snaps it open or closed, keeping track of one
 * opened row.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 左滑显示菜单的列表条目：第一个子视图是主体，其余子视图是依次排在右侧的菜单
 * 手势由 RecyclerView 上的 OnSwipeItemTouchListener 处理：左滑超过菜单一半松手即展开，否则收起
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Sum of the visible menu widths, recomputed on every measure; it is the upper bound for
     * scrolling.
     */
    private int menuWidth;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the first child is measured here, at exactly the parent width; its height
            // becomes the row height, which stays 0 if there are no children.
            if (i == 0) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            }
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each menu may be as wide as the row and is forced to the row's height.
            measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += child.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at 0 in the view's own coordinates; padding is not applied.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children placed past the row width stay outside the visible area until the content
            // is scrolled.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    int getMenuWidth() {
        return menuWidth;
    }

    void scrollMenu(int x) {
        // Clamps to 0..menuWidth: with menuWidth 160, x 200 becomes 160 and x -30 becomes 0.
        scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
    }

    boolean isOpen() {
        // Any partial scroll counts as open.
        return getScrollX() > 0;
    }

    /**
     * 加在 RecyclerView 上，处理条目的左滑
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Distance in pixels a finger must move before a horizontal drag is taken.
         */
        private final int touchSlop;
        /**
         * Row under the current down event; opened is the row left fully open by the last release.
         */
        private SwipeItemLayout captured;
        private SwipeItemLayout opened;
        private float downX, downY;
        /**
         * Scroll offset at the down event, so a drag on an open row continues from where it is.
         */
        private int startScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // Only a row found under the finger that is a SwipeItemLayout can be dragged;
                    // anything else leaves captured null.
                    captured = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (opened != null && opened != captured) {
                        // 点到别处先收起已展开的条目
                        opened.scrollMenu(0);
                        opened = null;
                        // Returning true takes the whole gesture, so the tap that closes another
                        // row does not also reach a row; dragging stays false, so onTouchEvent
                        // ignores the rest of it.
                        return true;
                    }
                    startScroll = captured == null ? 0 : captured.getScrollX();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Rows with no visible menu are never dragged.
                    if (captured == null || captured.getMenuWidth() == 0) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A move counts as a swipe only when the horizontal distance beats both the
                    // slop and the vertical distance; otherwise the RecyclerView keeps its
                    // vertical scrolling.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Keeps the RecyclerView's parent from intercepting the rest of this
                        // gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!dragging || captured == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving left makes the offset negative and the scroll larger: startScroll 0
                    // and a 50px move to the left give scroll 50, clamped by scrollMenu.
                    captured.scrollMenu(startScroll - (int) (e.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Snaps by halves: with menuWidth 160, a scroll of 81 opens fully and 80
                    // closes.
                    if (captured.getScrollX() > captured.getMenuWidth() / 2) {
                        captured.scrollMenu(captured.getMenuWidth());
                        opened = captured;
                    } else {
                        captured.scrollMenu(0);
                        // Closing the row that was open clears opened, so the next down does not
                        // try to close it.
                        if (opened == captured) {
                            opened = null;
                        }
                    }
                    // Resets the state so the next gesture starts fresh.
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
