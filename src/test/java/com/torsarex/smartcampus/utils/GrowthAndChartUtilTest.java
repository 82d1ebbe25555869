/*
 * Checks GrowthUtil's normal-range test and its name and unit lookups, then the y scale and line
 * settings LineChartUtil hands to a chart. The nested Chart overrides setValue to keep both lists
 * instead of drawing them, so each chart test asserts on exactly what the util passed in.
 */
package com.torsarex.smartcampus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsarex.smartcampus.model.LineChartDataModel;
import com.torsarex.smartcampus.model.LineChartScopeModel;
import com.torsarex.smartcampus.ui.widgets.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GrowthAndChartUtilTest {

    @Test
    public void rangesAreExclusiveAndEmptyValuesCountAsNormal() {
        // For heat, 36.5 is inside the range and 30 is outside; height 200 and weight 60 fall
        // outside theirs.
        assertFalse(GrowthUtil.isNormalArguments(GrowthUtil.TYPE_HEAT, 30f));
        assertTrue(GrowthUtil.isNormalArguments(GrowthUtil.TYPE_HEAT, 36.5f));
        assertFalse(GrowthUtil.isNormalArguments(GrowthUtil.TYPE_HEIGHT, 200f));
        assertTrue(GrowthUtil.isNormalArguments(GrowthUtil.TYPE_WEIGHT, 25f));
        assertFalse(GrowthUtil.isNormalArguments(GrowthUtil.TYPE_WEIGHT, 60f));
        // A missing reading and a zero reading are both accepted as normal rather than flagged.
        assertTrue(GrowthUtil.isNormalArguments(GrowthUtil.TYPE_HEAT, null));
        assertTrue(GrowthUtil.isNormalArguments(GrowthUtil.TYPE_HEAT, 0f));
        // unknown types are abnormal here but fall back to weight in the text helpers
        assertFalse(GrowthUtil.isNormalArguments(9, 25f));
        // Type 9 matches no known type, yet its unit comes back as the weight unit kg.
        assertEquals("kg", GrowthUtil.getTypeUnit(9));
        assertEquals("体温", GrowthUtil.getTypeName(GrowthUtil.TYPE_HEAT));
    }

    /** Captures the y scale the util hands to the chart. */
    static class Chart extends LineChartView {
        List<Float> scale;
        List<LineChartDataModel> lines;

        Chart() {
            // A null attribute set is enough to build the view on Robolectric's application
            // context.
            super(RuntimeEnvironment.getApplication(), null);
        }

        @Override
        public void setValue(List<String> x, List<Float> y, List<LineChartDataModel> l, boolean showPoint) {
            // Both lists are kept by reference and nothing is drawn, so the assertions see the
            // util's own lists.
            scale = y;
            lines = l;
        }
    }

    @Test
    public void scaleOfSmallMultipleRoundsToUnitsAndPadsBothEnds() {
        Chart chart = new Chart();
        // Two readings, 36.2 and 36.6, with a step of 0.5.
        LineChartUtil.drawLine(chart, Arrays.asList("1", "2"), Arrays.asList(36.2f, 36.6f),
                Collections.<LineChartScopeModel>emptyList(), 0, 0, 0.5f, true);
        // The range 36.2 to 36.6 widens to the whole units 36 and 37 and gains one 0.5 step at
        // each end, giving 35.5 through 37.5.
        assertEquals(Arrays.asList(35.5f, 36.0f, 36.5f, 37.0f, 37.5f), chart.scale);
    }

    @Test
    public void scaleOfLargeMultipleRoundsToTensAndIncludesAverages() {
        Chart chart = new Chart();
        // Two value lists, 98 to 104 and 110 to 123, with a step of 10.
        LineChartUtil.drawLineHasAverage(chart, Arrays.asList("a", "b"), Arrays.asList(98f, 104f), Arrays.asList(110f, 123f),
                0, 0, 10, false);
        // The scale spans both lists, from 98 up to 123, so it runs from 90 to 130 in steps of 10.
        assertEquals(Arrays.asList(90f, 100f, 110f, 120f, 130f), chart.scale);
        // the average line comes first and hides its values; with two points it hides circles too
        assertFalse(chart.lines.get(0).isShowText());
        assertFalse(chart.lines.get(0).isShowCircle());
        assertTrue(chart.lines.get(1).isShowText());
    }
}
