/*
 * Two pieces of clip hint text, read-only and serializable.
 */
package com.lorbera.micro.model;

import java.io.Serializable;

/**
 * 剪辑提示文案
 */
public class ClipText implements Serializable {

    private String contentOne;
    private String contentTwo;

    public String getContentOne() {
        return contentOne;
    }

    public String getContentTwo() {
        return contentTwo;
    }
}
