/*
 * Builds a fixed title bar in code: a vertical layout holding a 48dp FrameLayout row and a 1-pixel
 * light-gray line beneath it. The row stacks a back button at the start, a single-line title
 * centered across the full width, and a right text and right icon that both sit at the end and
 * start hidden. Setters fill these views and switch them visible, so a right element only appears
 * once one of its setters or getRightTextView runs.
 */
package com.lorbera.framework.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 标题栏：返回键、标题、右侧文字或图标、底部分割线
 */
public class TitleBarView extends LinearLayout {
    public final ImageView mBtnBack;
    private final TextView txtTitle;
    private final TextView rightTextView;
    private final ImageView rightIcon;
    public final View mDivingLine;

    public TitleBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Row height in pixels, also used as the width and height of the back button and the right
        // icon, so both are square.
        int height = dp(48);
        FrameLayout bar = new FrameLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        mBtnBack = new ImageView(context);
        mBtnBack.setImageResource(android.R.drawable.ic_media_previous);
        mBtnBack.setScaleType(ImageView.ScaleType.CENTER);
        mBtnBack.setContentDescription("返回");
        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back action goes to the hosting Activity, and a view built from any
                // other context ignores the click; setOnBackListener replaces this listener
                // entirely.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        bar.addView(mBtnBack, new FrameLayout.LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        txtTitle = new TextView(context);
        txtTitle.setTextColor(Color.BLACK);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtTitle.setSingleLine(true);
        // Centered in the whole row, not in the space between the side views, which share the same
        // FrameLayout and can overlap it.
        bar.addView(txtTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightTextView = new TextView(context);
        rightTextView.setTextColor(Color.BLACK);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(dp(12), 0, dp(12), 0);
        rightTextView.setVisibility(GONE);
        // The right text and the right icon share the end position, so showing both puts one over
        // the other.
        bar.addView(rightTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height,
                Gravity.END | Gravity.CENTER_VERTICAL));

        rightIcon = new ImageView(context);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        rightIcon.setVisibility(GONE);
        bar.addView(rightIcon, new FrameLayout.LayoutParams(height, height, Gravity.END | Gravity.CENTER_VERTICAL));

        mDivingLine = new View(context);
        mDivingLine.setBackgroundColor(Color.LTGRAY);
        addView(mDivingLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 12dp at density 2.625 gives 31.5 + 0.5
     * = 32 pixels.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Also forces the whole bar visible, undoing any earlier setVisibility(GONE) on it.
     */
    public void setTitle(String title, boolean showBack) {
        txtTitle.setText(title);
        mBtnBack.setVisibility(showBack ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    /**
     * Showing the text is a side effect, so fetching the view just to style it also makes it
     * visible.
     */
    public TextView getRightTextView() {
        rightTextView.setVisibility(VISIBLE);
        return rightTextView;
    }

    public void setRightText(String text, OnClickListener listener) {
        rightTextView.setText(text);
        rightTextView.setOnClickListener(listener);
        rightTextView.setVisibility(VISIBLE);
    }

    /**
     * colorRes is a color resource id resolved through ContextCompat, and it is applied after the
     * text, listener and visibility are set.
     */
    public void setRightText(String text, int colorRes, OnClickListener listener) {
        setRightText(text, listener);
        rightTextView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setRightIcon(int resId, OnClickListener listener) {
        rightIcon.setImageResource(resId);
        rightIcon.setOnClickListener(listener);
        rightIcon.setVisibility(VISIBLE);
    }

    public void setOnBackListener(OnClickListener listener) {
        mBtnBack.setOnClickListener(listener);
    }

    public void setBackImageView(int resId) {
        mBtnBack.setImageResource(resId);
    }

    public void setDivingLineVisibility(int visibility) {
        mDivingLine.setVisibility(visibility);
    }
}
