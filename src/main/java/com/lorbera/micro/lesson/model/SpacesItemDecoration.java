/*
 * A RecyclerView decoration that adds the same gap under every item.
 */
package com.lorbera.micro.lesson.model;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置纵向间距：每一行下方留出 space 像素
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only bottom is set, so with space 16 each item gets 16 px below it and its other sides
        // are left untouched.
        outRect.bottom = space;
    }
}
