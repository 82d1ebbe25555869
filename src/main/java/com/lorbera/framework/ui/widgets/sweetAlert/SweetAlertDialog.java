/*
 * Shows a dialog from a layout resource, showing or hiding its title, content, buttons and
 * progress indicator by the stored alert type and texts. Setters record values and return the
 * dialog for chaining; updateViews pushes the values to the views only after onCreate has found
 * them, so values set before showing are applied when onCreate calls updateViews itself. Button
 * clicks read the listener fields at click time, so listeners set after showing still take effect.
 */
package com.lorbera.framework.ui.widgets.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbera.framework.R;

/**
 * 提示框：普通类型带标题、内容、确定/取消按钮；PROGRESS_TYPE 只显示进度圈和标题
 * 按钮设了监听时只回调监听，没设时点按钮关闭对话框
 */
public class SweetAlertDialog extends Dialog {
    /**
     * This is the only type with special handling; any other value gives the normal layout with
     * buttons and no progress indicator.
     */
    public static final int PROGRESS_TYPE = 5;

    private final int alertType;
    private String titleText;
    private String contentText;
    /**
     * Default confirm label. cancelText starts null, so the cancel button stays hidden until a
     * non-empty text is set.
     */
    private String confirmText = "确定";
    private String cancelText;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sweet_alert);
        titleView = (TextView) findViewById(R.id.sweet_title_text);
        contentView = (TextView) findViewById(R.id.sweet_content_text);
        confirmButton = (Button) findViewById(R.id.sweet_confirm_button);
        cancelButton = (Button) findViewById(R.id.sweet_cancel_button);
        ProgressBar progress = (ProgressBar) findViewById(R.id.sweet_progress);
        boolean isProgress = alertType == PROGRESS_TYPE;
        progress.setVisibility(isProgress ? View.VISIBLE : View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener takes over completely: the dialog is not dismissed, so the listener
                // must call dismiss itself if needed.
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        updateViews();
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * Only dismisses; no animation is played.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    private void updateViews() {
        // The views exist only after onCreate, so calls made before then just keep the values for
        // later.
        if (titleView == null) {
            return;
        }
        boolean isProgress = alertType == PROGRESS_TYPE;
        titleView.setText(titleText);
        // A null or empty title hides the view instead of leaving a blank gap, and the content
        // follows the same rule.
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        confirmButton.setText(confirmText);
        confirmButton.setVisibility(isProgress ? View.GONE : View.VISIBLE);
        cancelButton.setText(cancelText);
        // The progress type hides both buttons whatever their texts.
        cancelButton.setVisibility(isProgress || TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
    }
}
