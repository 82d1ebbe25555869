/*
 * initGestureViewBinder must run before touches have any effect. The container's listener passes
 * each event to the scale detector, and to the drag detector only while no pinch is in progress.
 * Both listeners share the scale field, and resetScale sets it back.
 */
package com.jarvislau.destureviewbinder;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for GestureViewBinder's helper: touches on the container pinch-zoom the target view
 * (never below its own size) and, while zoomed in, drag it around; resetScale puts it back.
 */
public class GestureHelper {
    private final Context context;
    private final ViewGroup container;
    private final View target;
    private float scale = 1f;

    public GestureHelper(Context context, ViewGroup container, View target) {
        this.context = context;
        this.container = container;
        this.target = target;
    }

    public void initGestureViewBinder() {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        scale = Math.max(1f, scale * detector.getScaleFactor());
                        target.setScaleX(scale);
                        target.setScaleY(scale);
                        return true;
                    }
                });
        final GestureDetector dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    float maxX = target.getWidth() * (scale - 1) / 2;
                    float maxY = target.getHeight() * (scale - 1) / 2;
                    target.setTranslationX(Math.max(-maxX, Math.min(maxX, target.getTranslationX() - dx)));
                    target.setTranslationY(Math.max(-maxY, Math.min(maxY, target.getTranslationY() - dy)));
                }
                return true;
            }
        });
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                if (!scaleDetector.isInProgress()) {
                    dragDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    public void resetScale() {
        scale = 1f;
        target.setScaleX(1f);
        target.setScaleY(1f);
        target.setTranslationX(0f);
        target.setTranslationY(0f);
    }
}
