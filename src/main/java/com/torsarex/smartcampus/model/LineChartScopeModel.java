/*
 * Read-only, serializable holder of the single y value of a reference line.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;

/**
 * 折线图的参考线
 */
public class LineChartScopeModel implements Serializable {

    private float yLineValue;

    public float getyLineValue() {
        return yLineValue;
    }
}
