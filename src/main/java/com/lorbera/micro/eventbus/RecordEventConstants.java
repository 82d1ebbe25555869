package com.lorbera.micro.eventbus;

/**
 * event 事件常量池
 */

public class RecordEventConstants {

    /**
     * 录音文件选择完毕后刷新
     */
    public static final int EVENTCODE_RECORD_FILE_SELECT_REFRESH = 201;
}
