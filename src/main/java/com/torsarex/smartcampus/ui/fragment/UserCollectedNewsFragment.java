/*
 * Shows the favourites tab for campus headlines using the shared favourites layout, setting only
 * the empty-state text to name this category.
 */
package com.torsarex.smartcampus.ui.fragment;

import android.widget.TextView;

import com.lorbera.framework.ui.BaseLazyFragment;
import com.torsarex.smartcampus.R;

/**
 * 我的收藏 - 校园头条
 */
public class UserCollectedNewsFragment extends BaseLazyFragment {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_user_collected;
    }

    @Override
    protected void initViewsAndEvents() {
        ((TextView) $(R.id.tv_collected_empty)).setText("暂无收藏的校园头条");
    }
}
