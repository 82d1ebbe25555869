package com.torsarex.smartcampus.config;

/**
 * 应用常量
 */
public class AppConstants {
    /** 环信AppKey（发布时填写） */
    public static final String IM_KEY = "YOUR_HUANXIN_APP_KEY";
}
