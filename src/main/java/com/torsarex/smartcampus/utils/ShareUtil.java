/*
 * Shares a title, text, image URL and link through the framework's share listener once
 * write-external-storage permission is held or granted. If the permission is denied, a short toast
 * asks the user to allow it. Exceptions thrown inside the try block, including any from the
 * permission request itself, are printed and not rethrown, so the caller never sees a failure.
 */
package com.torsarex.smartcampus.utils;

import android.Manifest;
import android.app.Activity;
import android.widget.Toast;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;

public class ShareUtil {

    public static void share(final Activity activity, final String title, final String content , final String imgUrl, final String url){
        try {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    // Runs inside the permission callback, so sharing happens only after the check
                    // passes.
                    FrameworkLibManager.getLibListener().toShare(activity,title,content,imgUrl,url);
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(activity, "请同意权限后进行操作", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
