/*
 * A bottom sheet offering camera, album or cancel, built and shown by its own constructor. Every
 * option dismisses the window first. Camera and album then call whichever listener is set at tap
 * time, so setters called after construction still take effect. contentView is kept so subclasses
 * can wire further options.
 */
package com.lorbera.user.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorbera.user.R;

/**
 * 底部弹出的选图方式：拍照、从相册选择、取消；创建即显示在 parent 底部
 */
public class PictureSelectorPopupWindow extends PopupWindow {

    public interface OnCamaraClickListener {
        void onClick();
    }

    public interface OnPhotoClickListener {
        void onClick();
    }

    protected final View contentView;
    private OnCamaraClickListener onCamaraClickListener;
    private OnPhotoClickListener onPhotoClickListener;

    public PictureSelectorPopupWindow(Context context, View parent) {
        // Full width, as tall as its content, and focusable (the last argument is true), so it
        // takes key input such as back while it is shown.
        super(View.inflate(context, R.layout.popup_picture_selector, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView = getContentView();
        // Fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.findViewById(R.id.tv_popup_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the window is already closed when the callback
                // opens another screen.
                dismiss();
                if (onCamaraClickListener != null) {
                    onCamaraClickListener.onClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_popup_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Shown here, at the bottom of parent's window; any subclass code after super(...) runs on
        // a window that is already visible.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setOnCamaraClickListener(OnCamaraClickListener listener) {
        onCamaraClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        onPhotoClickListener = listener;
    }
}
