/*
 * A timeline cell of public fields; VideoClipAdapter writes its hiddenType and
 * hiddenSplitPosition.
 */
package com.lorbera.micro.model;

/**
 * 剪辑时间轴上的一格；hiddenType 1 整格隐藏，2 隐藏分割位置之前，3 隐藏分割位置之后
 */
public class VideoClipData {

    public int width;
    public int startTime;
    public int endTime;
    public int time;
    public int hiddenSplitPosition;
    public int hiddenType;
    public boolean isCut;
}
