/*
 * Serializable description of one chart line: a map from labels to numbers, a colour int, and two
 * display switches. Everything is set and read through plain accessors, and the map is kept by
 * reference.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 折线图的一条线
 */
public class LineChartDataModel implements Serializable {

    private Map<String, Number> data;
    private int lineColor;
    /**
     * Text labels and point circles are both shown unless a caller turns them off with the
     * setters.
     */
    private boolean showText = true;
    private boolean showCircle = true;

    public void setData(Map<String, Number> data) {
        this.data = data;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
    }

    public Map<String, Number> getData() {
        return data;
    }

    public int getLineColor() {
        return lineColor;
    }

    public boolean isShowText() {
        return showText;
    }

    public boolean isShowCircle() {
        return showCircle;
    }
}
