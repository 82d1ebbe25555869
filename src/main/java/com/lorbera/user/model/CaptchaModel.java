/*
 * Read-only captcha pair: the image to show and the key to send back with the user's answer.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 图形验证码
 */
public class CaptchaModel implements Serializable {
    /** 校验时回传的验证码标识 */
    private String key;
    /** 验证码图片（Base64） */
    private String image;

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }
}
