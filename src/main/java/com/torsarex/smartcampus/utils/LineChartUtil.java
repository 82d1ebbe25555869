/*
 * Turns an index-aligned x-label list and y-value list into line-chart data models plus a list of
 * y-axis tick values, then passes them to LineChartView.setValue. drawLine plots one line with
 * horizontal scope lines. drawLineHasAverage plots the value line together with an average line.
 * Both build the ticks through getYScale from every value that will be drawn, so scope and average
 * values also fall inside the axis.
 */
package com.torsarex.smartcampus.utils;

import androidx.annotation.ColorInt;

import com.torsarex.smartcampus.model.LineChartDataModel;
import com.torsarex.smartcampus.model.LineChartScopeModel;
import com.torsarex.smartcampus.ui.widgets.LineChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineChartUtil {

    private String TAG = "LineChartUtil";

    /**
     * yValues must hold at least xValues.size() entries, matched by index. Points go into a
     * HashMap keyed by label, so a repeated label keeps only its last value, and the map itself
     * keeps no order.
     */
    public static void drawLine(LineChartView lineChartView, List<String> xValues, List<Float> yValues,List<LineChartScopeModel>scopes,
                                @ColorInt int lineColor,@ColorInt int scopeColor, float multiple,boolean showPoint){
        Map<String, Number> data = new HashMap<>();
        for (int i = 0; i < xValues.size(); i++) {
            data.put(xValues.get(i), yValues.get(i));
        }
        LineChartDataModel lineChartDataModel = new LineChartDataModel();
        lineChartDataModel.setLineColor(lineColor);
        lineChartDataModel.setData(data);

        List<LineChartDataModel> lineDatas = new ArrayList<>();
        lineDatas.add(lineChartDataModel);

        List<Float> ySclaValue = new ArrayList<>();
        ySclaValue.addAll(yValues);
        // Scope y values are added only to the tick input, so the axis stretches to cover a scope
        // line outside the data.
        for (LineChartScopeModel item : scopes) {
            ySclaValue.add(item.getyLineValue());
        }
        lineChartView.setValue(xValues, getYScale(ySclaValue, multiple), lineDatas,scopes,scopeColor,showPoint);
    }


    /**
     * averages must also hold at least xValues.size() entries, matched by index to the labels.
     */
    public static void drawLineHasAverage(LineChartView lineChartView, List<String> xValues, List<Float> yValues, List<Float> averages,
                                          @ColorInt int lineColor,@ColorInt int averageColor, float multiple,boolean showPoint){
        Map<String, Number> data = new HashMap<>();
        for (int i = 0; i < xValues.size(); i++) {
            data.put(xValues.get(i), yValues.get(i));
        }
        LineChartDataModel lineChartDataModel = new LineChartDataModel();
        lineChartDataModel.setLineColor(lineColor);
        lineChartDataModel.setData(data);

        Map<String, Number> average = new HashMap<>();
        for (int i = 0; i < xValues.size(); i++) {
            average.put(xValues.get(i), averages.get(i));
        }
        LineChartDataModel averageLineDataModel = new LineChartDataModel();
        averageLineDataModel.setLineColor(averageColor);
        averageLineDataModel.setData(average);
        averageLineDataModel.setShowText(false);

        // Circles are drawn on the average line only when there is at most one average point.
        averageLineDataModel.setShowCircle(averages.size() > 1 ? false : true);

        List<LineChartDataModel> lineDatas = new ArrayList<>();
        lineDatas.add(averageLineDataModel);
        lineDatas.add(lineChartDataModel);

        // Both the values and the averages feed the axis range.
        List<Float> ySclaValue = new ArrayList<>();
        ySclaValue.addAll(yValues);
        ySclaValue.addAll(averages);


        lineChartView.setValue(xValues, getYScale(ySclaValue, multiple), lineDatas,showPoint);
    }

    /**
     * Produces ticks from the rounded minimum minus multiple up to the rounded maximum plus
     * multiple, in steps of multiple. With multiple 0.5 and values 36.2 to 37.6, max rounds to 38,
     * giving 38.5, and min rounds to 36, giving 35.5; the ticks are 35.5, 36.0 … 38.5. With
     * multiple above 1 both ends round to tens: 95 to 132 with multiple 10 gives 90 … 140.
     */
    private static List<Float> getYScale(List<Float> yValues, float multiple) {

        float minScala = 0;
        float maxScala = 0;
        // Collections.max and Collections.min throw on an empty list, so at least one value is
        // required.
        float number = Collections.max(yValues),number2 = Collections.min(yValues);

        // A multiple of 1 or less rounds to whole units; a larger multiple rounds to the nearest
        // ten.
        if(multiple <= 1){
            maxScala = Math.round(number)+multiple;
            minScala = Math.round(number2);
        }else {
            maxScala = Math.round(number / 10) * 10 + multiple;
            minScala = Math.round(number2 / 10) * 10;

        }

        List<Float>ySclaValue = new ArrayList<>();

        minScala = minScala-multiple;
        for (float i = minScala; i <= maxScala; i+=multiple) {
            ySclaValue.add(i);
        }
        return ySclaValue;
    }
}
