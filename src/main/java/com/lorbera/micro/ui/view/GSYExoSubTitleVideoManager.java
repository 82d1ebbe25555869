package com.lorbera.micro.ui.view;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 带字幕播放器的管理类，全屏返回等沿用 GSYVideoManager
 */
public class GSYExoSubTitleVideoManager extends GSYVideoManager {
}
