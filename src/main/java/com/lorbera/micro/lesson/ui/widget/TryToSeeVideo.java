/*
 * Adds no behaviour to JzvdStd; both constructors forward unchanged, so it works from code or from
 * XML layouts under this name.
 */
package com.lorbera.micro.lesson.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 课程视频播放器（沿用 JzvdStd 的播放、倍速和全屏）
 */
public class TryToSeeVideo extends JzvdStd {

    public TryToSeeVideo(Context context) {
        super(context);
    }

    public TryToSeeVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
