/*
 * Read-only reward result holding a message and a point count; with no setters, its values arrive
 * already populated.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 行为奖励结果：提示文字与获得的积分数
 */
public class ActionRewardModel implements Serializable {

    private String info;
    private int number;

    public String getInfo() {
        return info;
    }

    public int getNumber() {
        return number;
    }
}
