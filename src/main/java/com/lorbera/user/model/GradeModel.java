/*
 * Read-only grade entry: a string id and a display name, with no setters.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 年级
 */
public class GradeModel implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
