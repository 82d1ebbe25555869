package com.torsarex.smartcampus.config;

/**
 * 应用常量
 */
public class AppConstants {
    /** 环信AppKey（发布时填写） */
    public static final String IM_KEY = "YOUR_HUANXIN_APP_KEY";
    /** 登录密码加密密钥，32字节（发布时填写） */
    public static final String AES_KEY = "YOUR_AES256_KEY_OF_32_BYTES_0000";
}
