/*
 * Draws a ring progress indicator: a light grey full circle, then a coloured arc swept clockwise
 * from the top in proportion to a 0–100 progress value. setProgress stores the value and requests
 * a redraw.
 */
package com.torsarex.smartcampus.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按百分比（0~100）画出已完成的弧，从正上方顺时针
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke scales with the view: a 200×200 view gets a 10 px stroke and a ring rect from
        // 10 to 190, which keeps the stroke inside the bounds.
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        paint.setStrokeWidth(stroke);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(0xFF2F80ED);
        // -90 degrees is the top of the ring; progress 25 sweeps 360*25/100 = 90 degrees, a
        // quarter ring.
        canvas.drawArc(rect, -90, 360 * progress / 100, false, paint);
    }
}
