/*
 * Callback pair the pull container uses to ask whether a pull may start and to begin a refresh.
 */
package com.lorbera.framework.ui.widgets.ptr;

import android.view.View;

/**
 * 下拉刷新的处理：能否开始刷新、开始刷新
 */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
