package com.lorbera.micro.lesson.eventbus;

/**
 * event 事件常量池
 */

public class MicorLessonEventConstants {

    /**
     * 微课 任务
     */
    public static final int EVENTCODE_MICRO_LESSON_TASK = 100;


    /**
     * 微课 上线状态 改变 刷新
     */
    public static final int EVENTCODE_MICRO_LESSON_ONLINE_CHANGED = 200;


    /**
     * 微课 学期列表
     */
    public static final int EVENTCODE_MICRO_LESSON_TERM = 300;


    /**
     * 微课 添加下发任务 刷新
     */
    public static final int EVENTCODE_MICRO_LESSON_UPTASK = 400;

    /**
     * 历史任务
     */
    public static final int EVENTCODE_MICRO_LESSON_ISHISTORY = 500;

    /**
     * 微课 添加课程
     */
    public static final int EVENTCODE_MICRO_LESSON_ADDLESSON = 600;


    /**
     * 微课 新建微课 成功
     */
    public static final int EVENTCODE_MICRO_LESSON_CREATE_LESSON = 700;


    /**
     * 微课 详情
     */
    public static final int EVENTCODE_MICRO_LESSON_DETAIL = 900;
}
