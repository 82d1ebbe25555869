/*
 * Fragment base that puts a hidden title bar above the subclass layout and turns separate
 * visibility signals into one tracked state. onResume, onPause, setUserVisibleHint and
 * onHiddenChanged all feed changeVisible, which acts only on a real change, so onFirstUserVisible
 * runs once per instance and then onUserVisible and onUserInvisible alternate. EventBus
 * registration follows the view: made in onViewCreated, undone in onDestroyView.
 */
package com.lorbera.framework.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DialogUtil;

import de.greenrobot.event.EventBus;

/**
 * 懒加载 Fragment：第一次对用户可见时 onFirstUserVisible，之后 onUserVisible / onUserInvisible
 */
public abstract class BaseLazyFragment extends Fragment {
    /**
     * Static, so it holds the class name of the fragment attached most recently.
     */
    protected static String TAG_LOG = "BaseLazyFragment";

    protected Context mContext;
    protected CustomToast mToast;
    protected DialogUtil mDialog;
    protected TitleBarView mTitleBarView;
    private View rootView;
    /**
     * Not reset when the view is destroyed, so a recreated view does not get onFirstUserVisible
     * again.
     */
    private boolean firstVisible = true;
    /**
     * Starts false, so the first visible signal always counts as a change.
     */
    private boolean visible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        TAG_LOG = getClass().getSimpleName();
        // Created on attach, before any view exists, so they are usable in initViewsAndEvents.
        mToast = new CustomToast(context);
        mDialog = new DialogUtil(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBarView = new TitleBarView(getContext());
        mTitleBarView.setVisibility(View.GONE);
        // Added with the LinearLayout's default layout params, unlike BaseActivity which sets them
        // explicitly.
        root.addView(mTitleBarView);
        root.addView(inflater.inflate(getContentViewLayoutID(), root, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = root;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded because EventBus throws when an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after the view exists, so $ lookups work inside it.
        initViewsAndEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks matter: an off-screen pager page has a false hint, and a fragment hidden by
        // a transaction reports isHidden.
        if (getUserVisibleHint() && !isHidden()) {
            changeVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always counts as invisible, whatever the hint and hidden state say.
        changeVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume only the hint is stored; onResume reads it later, so nothing fires for a
        // fragment not yet running.
        if (isResumed()) {
            changeVisible(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            // hidden true means not visible, hence the inversion.
            changeVisible(!hidden);
        }
    }

    private void changeVisible(boolean nowVisible) {
        // Example: first resume with hint true gives onFirstUserVisible, pause gives
        // onUserInvisible, the next resume gives onUserVisible; a repeated true in between is
        // ignored here.
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (nowVisible && firstVisible) {
            firstVisible = false;
            onFirstUserVisible();
        } else if (nowVisible) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        // Events stop while the fragment has no view; the next onViewCreated registers again.
        EventBus.getDefault().unregister(this);
        mDialog.closeDialog();
        super.onDestroyView();
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents();

    protected void onFirstUserVisible() {
    }

    protected void onUserVisible() {
    }

    protected void onUserInvisible() {
    }

    protected void onEventComming(EventCenter eventCenter) {
    }

    public void onEventMainThread(EventCenter eventCenter) {
        onEventComming(eventCenter);
    }

    protected void initTitleBar(String title) {
        // The title bar here never shows a back button.
        mTitleBarView.setTitle(title, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // Valid only after onCreateView; rootView is null before it.
        return (T) rootView.findViewById(id);
    }

    public <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        view.setOnClickListener(listener);
        return view;
    }
}
