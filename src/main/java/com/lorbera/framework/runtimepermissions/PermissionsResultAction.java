/*
 * Callback for one permission request that takes results one at a time and fires exactly one of
 * onGranted or onDenied.
 */
package com.lorbera.framework.runtimepermissions;

/**
 * 权限申请结果：全部允许时 onGranted，任一被拒时 onDenied（只回调一次）
 */
public abstract class PermissionsResultAction {
    /**
     * Set once the outcome is decided; any later result is ignored and reported as finished.
     */
    private boolean done;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /**
     * 某个权限有了结果；返回 true 表示本次申请已结束
     */
    final synchronized boolean onResult(String permission, boolean granted, java.util.Set<String> pending) {
        if (done) {
            return true;
        }
        if (!granted) {
            done = true;
            onDenied(permission);
            return true;
        }
        // Changes the set held by PermissionsManager, so that set is state shared between the
        // manager and this action.
        pending.remove(permission);
        if (pending.isEmpty()) {
            done = true;
            onGranted();
            return true;
        }
        return false;
    }
}
