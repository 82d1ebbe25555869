/*
 * A GSYVideoPlayer that keeps a subtitle address and, on entering fullscreen, passes it to the
 * player instance that the library creates for fullscreen.
 */
package com.lorbera.micro.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * 带外挂字幕的播放器；全屏时字幕地址一起带到全屏的播放器
 */
public class GSYExoSubTitleVideoView extends GSYVideoPlayer {

    private String mSubTitle;

    public GSYExoSubTitleVideoView(Context context) {
        super(context);
    }

    public GSYExoSubTitleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param subTitle 字幕文件（srt）地址
     */
    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    @Override
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast relies on super returning an instance of this class; the address is copied only
        // after that fullscreen player exists.
        GSYVideoPlayer full = super.startWindowFullscreen(context, actionBar, statusBar);
        ((GSYExoSubTitleVideoView) full).setSubTitle(mSubTitle);
        return full;
    }
}
