/*
 * Base dialog fragment: the subclass layout is inflated in onCreateView and initView runs on it;
 * on every start the window is made full width, wrap-content height, transparent behind the
 * layout, and placed by the subclass's setGravity value.
 */
package com.lorbera.framework.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * 对话框 Fragment 基类：布局、位置（setGravity）、初始化
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context mContext;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentViewLayoutID(), container, false);
        // rootView is already set, so $ works inside initView.
        initView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is used as an embedded view instead of a dialog, and
        // the window step is then skipped.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Set in onStart because the dialog window gets its size only once shown, and repeated
            // on each start.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(setGravity());
        }
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initView();

    /**
     * Returns Gravity flags, for example Gravity.BOTTOM to pin the dialog to the bottom edge.
     */
    protected abstract int setGravity();

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) rootView.findViewById(id);
    }
}
