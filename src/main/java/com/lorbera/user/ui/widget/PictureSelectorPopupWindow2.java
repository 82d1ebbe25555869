/*
 * Adds a cloud-drive option to the base chooser by revealing tv_popup_yun in the inherited layout
 * and wiring it like the other options.
 */
package com.lorbera.user.ui.widget;

import android.content.Context;
import android.view.View;

import com.lorbera.user.R;

/**
 * 选图方式多一项：从云盘选择
 */
public class PictureSelectorPopupWindow2 extends PictureSelectorPopupWindow {

    public interface OnYunClickListener {
        void onClick();
    }

    private OnYunClickListener onYunClickListener;

    public PictureSelectorPopupWindow2(Context context, View parent) {
        super(context, parent);
        View yun = contentView.findViewById(R.id.tv_popup_yun);
        // The base class leaves this view as the layout declares it; it is made visible here,
        // after the window is already showing.
        yun.setVisibility(View.VISIBLE);
        yun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onYunClickListener != null) {
                    onYunClickListener.onClick();
                }
            }
        });
    }

    public void setOnYunClickListener(OnYunClickListener listener) {
        onYunClickListener = listener;
    }
}
