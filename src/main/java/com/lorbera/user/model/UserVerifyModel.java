/*
 * Verification result with a public flag and a matching getter, both named isTrue.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 用户实名校验结果
 */
public class UserVerifyModel implements Serializable {

    public boolean isTrue;

    public boolean isTrue() {
        return isTrue;
    }
}
