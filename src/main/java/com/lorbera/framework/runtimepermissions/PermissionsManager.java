/*
 * Process-wide runtime permission coordinator. A request checks each permission; if all are
 * granted the action fires at once, otherwise the missing set is stored against the action and the
 * system dialog is shown. The Activity must forward its onRequestPermissionsResult arrays to
 * notifyPermissionsChange, which passes each result to every pending action still waiting on that
 * permission and drops actions once they finish.
 */
package com.lorbera.framework.runtimepermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 运行时权限：已允许的直接回调，未允许的向系统申请，结果由页面的
 * onRequestPermissionsResult 转给 notifyPermissionsChange
 */
public class PermissionsManager {
    /**
     * Every request uses this one code, so results are matched by permission name rather than by
     * code.
     */
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;
    /**
     * Insertion order puts the newest request last, which the empty-result branch relies on; keyed
     * by action object, so re-requesting with the same action replaces its pending set.
     */
    private final Map<PermissionsResultAction, Set<String>> pendingActions = new LinkedHashMap<PermissionsResultAction, Set<String>>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * An empty array counts as all granted.
     */
    public boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Runs synchronously on the calling thread when nothing is missing, and no dialog
            // appears.
            action.onGranted();
            return;
        }
        pendingActions.put(action, new HashSet<String>(missing));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        int size = Math.min(permissions.length, results.length);
        if (size == 0) {
            // 空结果表示最近一次申请被取消（如上一次申请还未结束），只移除它
            PermissionsResultAction last = null;
            for (PermissionsResultAction action : pendingActions.keySet()) {
                last = action;
            }
            pendingActions.remove(last);
            return;
        }
        Iterator<Map.Entry<PermissionsResultAction, Set<String>>> iterator = pendingActions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PermissionsResultAction, Set<String>> entry = iterator.next();
            // Example: pending {CAMERA, RECORD_AUDIO} with CAMERA granted returns false and keeps
            // the entry; a later RECORD_AUDIO grant empties the set and the entry is removed.
            for (int i = 0; i < size; i++) {
                if (!entry.getValue().contains(permissions[i])) {
                    continue;
                }
                if (entry.getKey().onResult(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED, entry.getValue())) {
                    // Removal goes through the iterator, since changing the map directly during
                    // this loop would throw ConcurrentModificationException.
                    iterator.remove();
                    // Stops reading further results for a finished action, so a later denial
                    // cannot call it again.
                    break;
                }
            }
        }
    }
}
