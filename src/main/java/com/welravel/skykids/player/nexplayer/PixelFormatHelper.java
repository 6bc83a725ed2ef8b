/*
 * Picks a screen pixel format once, at construction, and turns it into the numeric code the player
 * view passes to the engine factory. On API level 17 and above the format is taken as RGBA_8888
 * without asking the display; below that, the default display's format is read. 32-bit formats
 * become RGBA_8888 and all others become RGB_565, with one device model forced to RGB_565.
 */
package com.welravel.skykids.player.nexplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import timber.log.Timber;

public class PixelFormatHelper {
    private int mScreenPixelFormat;
    private final Context context;

    public PixelFormatHelper(Context context) {
        this.context = context;
        detectPixelFormat();
    }

    /**
     * Stores the given format, except on one device model, where RGB_565 replaces whatever was
     * passed.
     */
    private void setPixelFormat(int format) {
        mScreenPixelFormat = format;
        if (android.os.Build.MODEL.equals("Milestone")) {
            Timber.d("THIS IS DROID. ScreenPixelFormat set to RGB_565");
            mScreenPixelFormat = PixelFormat.RGB_565;
        }
    }

    @SuppressWarnings("deprecation")
    private void detectPixelFormat() {
        int nMetricsFormat;

        if (Build.VERSION.SDK_INT >= 17) {
            nMetricsFormat = PixelFormat.RGBA_8888;
        } else {
            nMetricsFormat = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getPixelFormat();
        }
        // 32-bit display formats (5 included) render as 888, anything else as 565
        if (nMetricsFormat == PixelFormat.RGBA_8888 || nMetricsFormat == PixelFormat.RGBX_8888 || nMetricsFormat == PixelFormat.RGB_888 || nMetricsFormat == 5) {
            setPixelFormat(PixelFormat.RGBA_8888);
            // Logged after setPixelFormat, so the second number shows any device override.
            Timber.d("888 : DevicePixelFormat:%d  ScreenPixelFormat:%d", nMetricsFormat, mScreenPixelFormat);
        } else {
            setPixelFormat(PixelFormat.RGB_565);
            Timber.d("565 : DevicePixelFormat:%d  ScreenPixelFormat:%d", nMetricsFormat, mScreenPixelFormat);
        }
    }

    /**
     * Pixel format code handed to the NexPlayer renderer: 1 for 32-bit screens, 4 otherwise.
     */
    public int getPixelFormat2() {
        int nPixelFormat;
        if (mScreenPixelFormat == PixelFormat.RGBA_8888 || mScreenPixelFormat == PixelFormat.RGBX_8888) {
            nPixelFormat = 1;
        } else {
            nPixelFormat = 4;
        }

        return nPixelFormat;
    }
}
