/*
 * Shows toasts through the application context and cancels the previous toast first, so only the
 * latest message is on screen.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 统一的提示：同一时间只显示一条
 */
public class CustomToast {
    private final Context context;
    private Toast toast;

    public CustomToast(Context context) {
        // The application context is kept, so holding this object does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public void showMessage(int resId) {
        showMessage(context.getString(resId));
    }

    public void showMessage(String msg, int duration) {
        // A null or empty message is ignored, and any toast already showing stays.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            // Cancelling the previous toast stops messages from queueing up one after another.
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, duration);
        toast.show();
    }
}
