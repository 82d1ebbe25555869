/*
 * Read-only launch-page ad settings; state and time are boxed Integers, so either can be null and
 * must be checked before unboxing.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class BootPageModel implements Serializable {

    private String imageUrl;
    private String jumpUrl;
    private Integer state;
    private Integer time;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public Integer getState() {
        return state;
    }

    public Integer getTime() {
        return time;
    }
}
