package com.tencent.bugly.beta;

import com.tencent.bugly.beta.ui.UILifecycleListener;

/**
 * Stand-in for Bugly Beta's upgrade settings: the app sets its dialog layout and listener here.
 * No upgrade check is made.
 */
public class Beta {
    public static int upgradeDialogLayoutId;
    public static UILifecycleListener<UpgradeInfo> upgradeDialogLifecycleListener;
}
