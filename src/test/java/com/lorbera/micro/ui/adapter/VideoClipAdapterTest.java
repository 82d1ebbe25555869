/*
 * Robolectric tests of VideoClipAdapter's timeline layout, using a 95 s video split into ten 10 s
 * items of 100 px each. The tests set lists of show segments and check which items are hidden
 * whole or in part, the split offsets, each item's width and the total scroll width.
 */
package com.lorbera.micro.ui.adapter;

import static org.junit.Assert.assertEquals;

import com.lorbera.micro.model.RecordShowModel;
import com.lorbera.micro.model.VideoClipData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoClipAdapterTest {

    /** 95 s at a 10 s scale, items 100 px wide, 500 px of padding on each side. */
    private VideoClipAdapter adapter() {
        List<VideoClipData> list = new ArrayList<>();
        // Starts run 0, 10, ... 90, giving ten items; the last one spans 90 to 95 s, yet keeps
        // time 10 and width 100.
        for (int start = 0; start < 95; start += 10) {
            VideoClipData bean = new VideoClipData();
            bean.width = 100;
            bean.time = 10;
            bean.startTime = start;
            bean.endTime = Math.min(start + 10, 95);
            list.add(bean);
        }
        VideoClipAdapter adapter = new VideoClipAdapter(RuntimeEnvironment.getApplication(), 1000, 500, 100);
        adapter.setList(list, true);
        return adapter;
    }

    private static RecordShowModel show(int start, int end) {
        RecordShowModel model = new RecordShowModel();
        model.setStartTime(start);
        model.setEndTime(end);
        return model;
    }

    @Test
    public void wholeVideoIsOneSegmentAndTheShortTailShowsItsShare() {
        VideoClipAdapter adapter = adapter();
        assertEquals(1, adapter.getShowList().size());
        assertEquals(95, adapter.getShowList().get(0).getEndTime());
        assertEquals(3, adapter.getList().get(9).hiddenType);
        // The assertions show that adapter positions are one ahead of list indexes: position 10 is
        // list item 9, cut to half its width (5 of 10 s, so 50 px), and position 11 is the 500 px
        // tail padding.
        assertEquals(50, adapter.getItemWidth(10));
        assertEquals(500, adapter.getItemWidth(11));
        // 500 + nine full items at 100 px + 50 + 500 = 1950.
        assertEquals(500 + 900 + 50 + 500, adapter.getScrollWidth());
    }

    @Test
    public void deletingASegmentHidesWholeAndPartItems() {
        VideoClipAdapter adapter = adapter();
        // cut at 15 and 33, then delete [15,33]
        adapter.setShowTimeList(new ArrayList<>(Arrays.asList(show(0, 15), show(15, 33), show(33, 95))), false);
        assertEquals(0, adapter.getList().get(1).hiddenType);
        // The second call drops 15 to 33 s: item 1 (10 to 20 s) is hidden from 15 s, which is 50
        // px in; item 2 (20 to 30 s) is hidden whole; item 3 (30 to 40 s) is hidden up to 33 s,
        // which is 30 px in.
        adapter.setShowTimeList(new ArrayList<>(Arrays.asList(show(0, 15), show(33, 95))), true);
        VideoClipData left = adapter.getList().get(1);
        assertEquals(3, left.hiddenType);
        assertEquals(50, left.hiddenSplitPosition);
        assertEquals(1, adapter.getList().get(2).hiddenType);
        VideoClipData right = adapter.getList().get(3);
        assertEquals(2, right.hiddenType);
        assertEquals(30, right.hiddenSplitPosition);
        // Position 3 is the fully hidden list item 2, so it is 0 px wide; position 4 is item 3, at
        // 100 - 30 = 70 px.
        assertEquals(0, adapter.getItemWidth(3));
        assertEquals(70, adapter.getItemWidth(4));
        // 95 - 18 kept seconds at 10 px a second
        assertEquals(500 + 770 + 500, adapter.getScrollWidth());
    }
}
