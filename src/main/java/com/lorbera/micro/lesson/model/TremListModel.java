/*
 * A term with a string id and name; ifSeleted is an int flag that reads 0 when absent.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 学期
 */
public class TremListModel implements Serializable {

    private String id;
    private String name;
    private int ifSeleted;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIfSeleted() {
        return ifSeleted;
    }
}
