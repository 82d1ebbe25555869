/*
 * Base screen that sets up each Activity the same way in onCreate: read intent extras, register on
 * EventBus, wrap the subclass layout under a hidden title bar, then call initViewsAndEvents.
 * EventCenter posts reach onEventMainThread, which handles two codes around the onEventComming
 * hook: -3 asks the library listener to handle an expired login on the top Activity only, and -1
 * finishes every registered Activity. onDestroy undoes the registration and closes any open
 * dialog.
 */
package com.lorbera.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DialogUtil;

import de.greenrobot.event.EventBus;

/**
 * 页面基类：取参数、注册事件、加载布局（上方是标题栏）、初始化
 * 事件 -1 关闭所有页面；事件 -3 由最上层页面按登录失效处理
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so it holds the simple class name of the Activity created most recently, not
     * necessarily this one.
     */
    public static String TAG_LOG = "BaseActivity";

    protected Context mContext;
    protected Activity activity;
    protected CustomToast mToast;
    protected DialogUtil mDialog;
    protected TitleBarView mTitleBarView;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activity = this;
        TAG_LOG = getClass().getSimpleName();
        mToast = new CustomToast(this);
        mDialog = new DialogUtil(this);
        // getBundleExtras is not called at all when the intent has no extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        // Paired with the unregister in onDestroy; EventBus finds the onEventMainThread method
        // below on this subscriber.
        EventBus.getDefault().register(this);
        int layoutId = getContentViewLayoutID();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBarView = new TitleBarView(this);
        // Hidden by default, so a screen with no title gives all its height to the content.
        mTitleBarView.setVisibility(View.GONE);
        root.addView(mTitleBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the content take whatever height the title bar leaves.
        root.addView(LayoutInflater.from(this).inflate(layoutId, root, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Runs after setContentView, so $ lookups work inside initViewsAndEvents.
        initViewsAndEvents();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a destroyed Activity.
        EventBus.getDefault().unregister(this);
        mDialog.closeDialog();
        super.onDestroy();
    }

    protected abstract int getContentViewLayoutID();

    protected void getBundleExtras(Bundle extras) {
    }

    protected abstract void initViewsAndEvents();

    /**
     * Subclass hook; it runs after the -3 handling and before the -1 finish.
     */
    protected void onEventComming(EventCenter eventCenter) {
    }

    /**
     * EventBus calls this on the main thread for each EventCenter posted.
     */
    public void onEventMainThread(EventCenter eventCenter) {
        // The top-Activity check means only one screen handles an expired login although every
        // screen is registered.
        if (eventCenter.getEventCode() == -3 && FrameworkLibManager.topActivity == this) {
            Object info = eventCenter.getData();
            // Data is passed on as a String message, or null when the event carried none.
            FrameworkLibManager.getLibListener().tokenOut(this, info == null ? null : info.toString());
        }
        onEventComming(eventCenter);
        // Example: posting code -1 reaches every registered Activity and each calls finish once;
        // isFinishing skips ones already closing.
        if (eventCenter.getEventCode() == -1 && !isFinishing()) {
            finish();
        }
    }

    protected void initTitleBar(String title) {
        initTitleBar(title, true);
    }

    protected void initTitleBar(String title, boolean showBack) {
        mTitleBarView.setTitle(title, showBack);
    }

    protected void initTitleBar(int titleRes, boolean showBack) {
        initTitleBar(getString(titleRes), showBack);
    }

    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Throws NullPointerException if the id is not in the current layout.
     */
    public <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        view.setOnClickListener(listener);
        return view;
    }
}
