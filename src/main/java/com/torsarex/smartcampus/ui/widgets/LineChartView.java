/*
 * Draws a line chart scaled to the view: y-scale labels down the left, x labels along the bottom,
 * dashed horizontal reference lines, then one polyline per data series. Callers hand over all data
 * through setValue, which stores the lists and requests a redraw. onDraw derives every size from
 * the view's height and width. The first and last y-scale entries set the vertical range, and each
 * series looks up its value for every x label by that label.
 */
package com.torsarex.smartcampus.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torsarex.smartcampus.model.LineChartDataModel;
import com.torsarex.smartcampus.model.LineChartScopeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：左侧是 y 刻度，底部是 x 标签；每条线按 x 标签取值连线，可画圆点和数值；参考线画成虚线
 */
public class LineChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> xValues = new ArrayList<>();
    private List<Float> yScale = new ArrayList<>();
    private List<LineChartDataModel> lines = new ArrayList<>();
    /**
     * Keeps its last value, because the four-argument setValue leaves scopes and scopeColor
     * unchanged.
     */
    private List<LineChartScopeModel> scopes = new ArrayList<>();
    private int scopeColor;
    private boolean showPoint;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(List<String> xValues, List<Float> yScale, List<LineChartDataModel> lines,
                         List<LineChartScopeModel> scopes, int scopeColor, boolean showPoint) {
        this.scopes = scopes;
        this.scopeColor = scopeColor;
        setValue(xValues, yScale, lines, showPoint);
    }

    public void setValue(List<String> xValues, List<Float> yScale, List<LineChartDataModel> lines, boolean showPoint) {
        this.xValues = xValues;
        this.yScale = yScale;
        this.lines = lines;
        this.showPoint = showPoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Needs at least one x label and two y-scale entries, because the range comes from the
        // first and last scale values.
        if (xValues.isEmpty() || yScale.size() < 2) {
            return;
        }
        float textSize = getHeight() / 20f;
        paint.setTextSize(textSize);
        // Sizes follow the height: at 400 px the text size is 20 and the plot spans left 60, top
        // 20 and bottom 360.
        float left = textSize * 3, bottom = getHeight() - textSize * 2, top = textSize;
        // Each x label gets an equal slot: a width of 660 with 6 labels gives 100 px per slot.
        float stepX = (getWidth() - left) / xValues.size();
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        for (Float y : yScale) {
            canvas.drawText(String.valueOf(y), 0, yToPx(y, top, bottom), paint);
        }
        for (int i = 0; i < xValues.size(); i++) {
            // Labels start at the left edge of their slot, while points sit at the slot's centre.
            canvas.drawText(xValues.get(i), left + stepX * i, getHeight() - textSize / 2, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(scopeColor);
        // Dashes are 10 px on and 10 px off; the effect is reset to null below so data lines stay
        // solid.
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        for (LineChartScopeModel scope : scopes) {
            float y = yToPx(scope.getyLineValue(), top, bottom);
            canvas.drawLine(left, y, getWidth(), y, paint);
        }
        paint.setPathEffect(null);
        for (LineChartDataModel line : lines) {
            paint.setColor(line.getLineColor());
            float lastX = 0, lastY = 0;
            for (int i = 0; i < xValues.size(); i++) {
                // Every x label must have a value in the series' map.
                Number value = line.getData().get(xValues.get(i));
                // Points sit in slot centres: slot 2 with 100 px slots lands at 60 + 200 + 50 =
                // 310.
                float x = left + stepX * i + stepX / 2, y = yToPx(value.floatValue(), top, bottom);
                paint.setStyle(Paint.Style.STROKE);
                // A segment joins each point to the previous one, so a chart with one x label
                // draws only points.
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                if (showPoint && line.isShowCircle()) {
                    canvas.drawCircle(x, y, textSize / 4, paint);
                }
                if (line.isShowText()) {
                    canvas.drawText(String.valueOf(value), x, y - textSize / 2, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }

    /**
     * Maps linearly from the scale's first entry at the bottom to its last entry at the top. With
     * a scale of 0..100, top 20 and bottom 360, the value 50 lands at 360 - 0.5*340 = 190. The
     * first and last entries must differ.
     */
    private float yToPx(float value, float top, float bottom) {
        float min = yScale.get(0), max = yScale.get(yScale.size() - 1);
        return bottom - (value - min) / (max - min) * (bottom - top);
    }
}
