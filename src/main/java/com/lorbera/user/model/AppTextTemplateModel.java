/*
 * Read-only holder for the privacy policy and the registration agreement texts, each kept as one
 * string with no setters.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 隐私政策与注册协议文本
 */
public class AppTextTemplateModel implements Serializable {

    private String privacyPolicy;
    private String registerAgreement;

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getRegisterAgreement() {
        return registerAgreement;
    }
}
