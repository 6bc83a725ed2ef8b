/*
 * Turns accelerometer readings into scroll callbacks. onScrollStart registers for the default
 * accelerometer at the fastest rate, and onScrollEnd unregisters. Each reading's x and y are
 * rounded to two decimals and passed to the listener only when either differs from the last pair
 * seen.
 */
package com.welravel.skykids.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.math.BigDecimal;

/**
 * This class calculates the tilt of the user's device.
 */
public class TiltSensorListener implements SensorEventListener, ScrollCallbacks {

    private final SensorManager sensorManager;
    private ScrollCallbacks.OnScrollListener listener;

    private float lastX;
    private float lastY;

    public TiltSensorListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void setScrollListener(ScrollCallbacks.OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStart() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    public void onScrollEnd() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Going through Float.toString keeps the decimal form of the float, so rounding HALF_UP
        // sees 0.125 as written and gives 0.13.
        float x = roundTo(event.values[0], 2);
        float y = roundTo(event.values[1], 2);

        // Both values are already rounded to two decimals, so the 0.001 tolerance means exactly
        // equal after rounding. lastX and lastY start at 0, so a first reading that rounds to (0,
        // 0) is dropped.
        if (isSame(x, lastX) && isSame(y, lastY)) {
            return;
        }

        if (listener != null) {
            listener.onScroll(x, y);
        }

        // Updated even when no listener is set, so the comparison always uses the latest reading.
        lastX = x;
        lastY = y;
    }

    private float roundTo(float floatValue, int decPlaces) {
        return new BigDecimal(Float.toString(floatValue)).setScale(decPlaces, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private boolean isSame(float a, float b) {
        return Math.abs(a - b) < 0.001;
    }

}
