/*
 * Read-only, serializable camera type: its id is passed on when the type is tapped, and its name
 * is shown in the list.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;

/**
 * 摄像头类型
 */
public class LookmeTypeModel implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
