/*
 * A HorizontalScrollView that forwards every scroll change to one optional OnScrollChanged
 * listener.
 */
package com.lorbera.micro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 剪辑时间轴的横向滚动容器，滚动位置变化时通知页面
 */
public class VideoClipHorizontalScrollView extends HorizontalScrollView {

    private OnScrollChanged onScrollChanged;

    public VideoClipHorizontalScrollView(Context context) {
        super(context);
    }

    public VideoClipHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own scroll handling is done before the listener sees the
        // new position.
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling works as in a plain HorizontalScrollView.
        if (onScrollChanged != null) {
            onScrollChanged.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChanged {
        /**
         * l and oldl are the new and previous horizontal scroll positions in pixels.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
