/*
 * A RelativeLayout that inflates view_video_clip_item and holds it as its own child.
 */
package com.lorbera.micro.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorbera.micro.record.R;

/**
 * 时间轴上保留的一段：带边框的色块，中间的 time 显示这段的时长
 */
public class VideoClipItemView extends RelativeLayout {

    public VideoClipItemView(Context context) {
        super(context);
        // Passing this as the root attaches the inflated layout at once.
        View.inflate(context, R.layout.view_video_clip_item, this);
    }
}
