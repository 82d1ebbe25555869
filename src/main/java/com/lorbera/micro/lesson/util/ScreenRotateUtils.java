/*
 * One shared instance receives accelerometer readings between start and stop and skips readings
 * taken while the phone lies nearly flat. It turns x and y into an angle and stores the raw x in a
 * static field. The angle reaches the listener only while openSensor is true, which is the
 * default.
 */
package com.lorbera.micro.lesson.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 用重力感应算出屏幕转到的角度（0-359，竖直为 0），开着感应时交给监听者
 */
public class ScreenRotateUtils implements SensorEventListener {

    /**
     * 最近一次的 x 方向重力，大于 0 向左横屏，小于 0 向右横屏
     */
    public static float orientationDirection;

    private static ScreenRotateUtils instance;
    private SensorManager sensorManager;
    private boolean openSensor = true;
    private OrientationChangeListener listener;

    private ScreenRotateUtils(Context context) {
        // Only the sensor manager is kept, taken from the application context; later getInstance
        // calls ignore their context.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static ScreenRotateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenRotateUtils(context);
        }
        return instance;
    }

    public void setOpenSensor(boolean openSensor) {
        this.openSensor = openSensor;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        // The registration stays active until stop is called, even while openSensor is false.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 手机接近平放时不算转动
        if ((x * x + y * y) * 4 < z * z) {
            // For example, x 3, y 3, z 9 gives 18 × 4 = 72 < 81, so the reading is skipped and
            // orientationDirection keeps its old value.
            return;
        }
        int orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
        // Java's % keeps the sign, so the double modulo maps any angle into 0-359. For example, x
        // = -5, y = -5 gives atan2(5, -5) = 135 and 90 - 135 = -45, which becomes 315.
        orientation = (orientation % 360 + 360) % 360;
        // Written for every non-flat reading, before the openSensor check, so it stays current
        // even while the listener is muted.
        orientationDirection = x;
        if (openSensor && listener != null) {
            listener.orientationChange(orientation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OrientationChangeListener {
        void orientationChange(int orientation);
    }
}
