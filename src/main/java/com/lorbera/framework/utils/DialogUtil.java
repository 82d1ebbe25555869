/*
 * Builds dialogs on one context: a loading dialog assembled in code from a spinner and a text, and
 * message or confirm alert dialogs. Only the loading dialog is kept in a field, so isShowing and
 * closeDialog act on it alone, and showing a new one first closes the old one. Every alert goes
 * through builder, which makes it non-cancelable and skips an empty title or message. Alerts are
 * shown and then not tracked.
 */
package com.lorbera.framework.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框、提示框、确认框
 */
public class DialogUtil {
    private final Context context;
    /**
     * Current loading dialog, or null after closeDialog; alert dialogs are never stored here.
     */
    private Dialog loadingDialog;

    public DialogUtil(Context context) {
        this.context = context;
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中…");
    }

    public void showLoadingDialog(String msg) {
        // Closing first means a second call cannot leave the earlier loading dialog on screen with
        // no reference left to dismiss it.
        closeDialog();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(48, 36, 48, 36);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(24, 0, 0, 0);
        layout.addView(text);
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(layout);
        // The user cannot cancel it, so the calling code must end it with closeDialog.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void closeDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so isShowing returns false afterwards.
        loadingDialog = null;
    }

    public void showMsgDialog(String title, String msg) {
        showMsgDialog(title, msg, (Runnable) null);
    }

    public void showMsgDialog(String title, String msg, final Runnable onOk) {
        builder(title, msg).setPositiveButton("确定", (d, w) -> {
            if (onOk != null) {
                onOk.run();
            }
        }).show();
    }

    public void showMsgDialog(String title, String msg, String okText) {
        // A null listener makes the button only dismiss the dialog.
        builder(title, msg).setPositiveButton(okText, null).show();
    }

    public void showConfirmDialog(String title, String msg, Runnable onOk) {
        showConfirmDialog(title, msg, "确定", "取消", onOk);
    }

    public void showConfirmDialog(String title, String msg, String okText, Runnable onOk) {
        showConfirmDialog(title, msg, okText, null, onOk);
    }

    public void showConfirmDialog(String title, String msg, String okText, String cancelText, final Runnable onOk) {
        AlertDialog.Builder builder = builder(title, msg).setPositiveButton(okText, (d, w) -> {
            if (onOk != null) {
                onOk.run();
            }
        });
        // A null cancelText, as passed by the four-argument overload, leaves just the OK button,
        // and since builder makes the dialog non-cancelable, OK is then the only way to close it.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        builder.show();
    }

    private AlertDialog.Builder builder(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        return builder;
    }
}
