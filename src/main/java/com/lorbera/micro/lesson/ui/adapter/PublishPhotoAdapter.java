/*
 * Reuses the base PublishPhotoAdapter as it is, fixing its first flag to true and forwarding only
 * canDelete.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;

/**
 * 发布页的图片格子：与校园生活的发布图片格子相同，列表里的 "" 是添加格，其余是图片（可删除、可看大图）
 */
public class PublishPhotoAdapter extends com.lorbera.schoollife.ui.adapter.PublishPhotoAdapter {

    public PublishPhotoAdapter(Context context, boolean canDelete) {
        super(context, true, canDelete);
    }
}
