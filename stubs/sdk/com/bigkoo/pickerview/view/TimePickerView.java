/*
 * Unlike the library, the range bounds only the year wheel. The other wheels keep fixed bounds,
 * with days always 1 to 31, and the chosen time is clamped to the range afterwards.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for PickerView 4.x's TimePickerView: a dialog with one number wheel per field switched
 * on by the type array (year, month, day, hour, minute, second), each followed by its label. It
 * starts at the current time kept inside the range; 确定 hands the chosen time, again kept inside
 * the range, to the listener.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] BOUNDS = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(Context context, final OnTimeSelectListener listener, boolean[] type, String[] labels,
                          Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        Calendar now = clamp(Calendar.getInstance());
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(i == 0 && start != null ? start.get(Calendar.YEAR) : BOUNDS[i][0]);
            wheel.setMaxValue(i == 0 && end != null ? end.get(Calendar.YEAR) : BOUNDS[i][1]);
            wheel.setValue(now.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheels[i] = wheel;
            row.addView(wheel);
            if (labels[i] != null) {
                TextView label = new TextView(context);
                label.setText(labels[i]);
                row.addView(label);
            }
        }
        root.addView(row);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onTimeSelect(chosen().getTime(), v);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    private Calendar chosen() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 6; i++) {
            // A hidden day wheel takes today's day, and hidden time wheels take 0. A day past the
            // month's end is cut to the month's last day, so 31 in a 28-day February gives 28.
            int value = wheels[i] != null ? wheels[i].getValue() - (i == 1 ? 1 : 0) : (i == 2 ? day : 0);
            if (i == 2) {
                value = Math.min(value, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            if (wheels[i] != null || i >= 2) {
                c.set(FIELDS[i], value);
            }
        }
        return clamp(c);
    }

    private Calendar clamp(Calendar c) {
        if (start != null && c.before(start)) {
            return (Calendar) start.clone();
        }
        if (end != null && c.after(end)) {
            return (Calendar) end.clone();
        }
        return c;
    }
}
