/*
 * A FrameLayout that shows either its content view or one of the views for error, empty and
 * loading. The first child added that is not a state view becomes the content view. State views
 * are inflated on demand, kept in a SparseArray by state and added as children. setViewState
 * records the state and creates its view if needed. updateViews then makes the view for the
 * current state VISIBLE and the content and state views that do not match it GONE.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorbera.framework.R;

/**
 * 多状态视图：内容、错误、空、加载中，同一时间只显示一种
 * 布局里的子视图是内容视图；其他状态的视图用 setViewForState 设置，未设置时用默认布局
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private final SparseArray<View> stateViews = new SparseArray<View>();
    private View contentView;
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // setViewForState puts a view into stateViews before calling addView, so this check keeps
        // state views from being taken as content; the other addView overloads of ViewGroup also
        // end up here.
        if (contentView == null && stateViews.indexOfValue(child) < 0) {
            contentView = child;
        }
        super.addView(child, index, params);
        // Applies the current state to the new child, so content added while another state is
        // shown is hidden at once.
        updateViews();
    }

    public void setViewForState(int layoutRes, int state) {
        View old = stateViews.get(state);
        if (old != null) {
            // When a state's view is replaced, the old child is removed first, so each state keeps
            // a single view.
            removeView(old);
        }
        // Inflating with attachToRoot false keeps the layout's params for this parent without
        // attaching; addView below attaches the view.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        stateViews.put(state, view);
        addView(view);
    }

    /**
     * 内容视图或该状态的视图（未设置时先用默认布局生成）
     */
    public View getView(int state) {
        if (state == VIEW_STATE_CONTENT) {
            return contentView;
        }
        View view = stateViews.get(state);
        if (view == null) {
            // Inflates the default layout on first use; any state other than error or empty gets
            // the loading layout.
            setViewForState(defaultLayout(state), state);
            view = stateViews.get(state);
        }
        return view;
    }

    public void setViewState(int state) {
        viewState = state;
        // No view is created for CONTENT; if no content child was ever added, nothing is shown in
        // that state.
        if (state != VIEW_STATE_CONTENT) {
            getView(state);
        }
        updateViews();
    }

    private int defaultLayout(int state) {
        switch (state) {
            case VIEW_STATE_ERROR:
                return R.layout.layout_view_error;
            case VIEW_STATE_EMPTY:
                return R.layout.layout_view_empty;
            default:
                return R.layout.layout_view_loading;
        }
    }

    private void updateViews() {
        if (contentView != null) {
            contentView.setVisibility(viewState == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
        for (int i = 0; i < stateViews.size(); i++) {
            // Only the content view and registered state views are toggled; other children keep
            // their visibility.
            stateViews.valueAt(i).setVisibility(stateViews.keyAt(i) == viewState ? VISIBLE : GONE);
        }
    }
}
