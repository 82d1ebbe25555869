package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 图形验证码
 */
public class CaptchaModel implements Serializable {


}
