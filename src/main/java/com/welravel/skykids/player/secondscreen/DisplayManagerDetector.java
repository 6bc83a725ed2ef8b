/*
 * Reports a second screen when the display manager lists more than one display with a nonzero real
 * size. On API 17 and above it counts again on start and whenever a display is added or removed,
 * publishing the result through the inherited state. Below API 17 the manager and listener stay
 * null and the state stays false. That is why every use of them sits behind the same version
 * check.
 */
package com.welravel.skykids.player.secondscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

public class DisplayManagerDetector extends ScreenDetector {

    private final DisplayManager displayManager;
    private final DisplayManager.DisplayListener listener;

    public DisplayManagerDetector(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // Changes to an existing display, such as a resize, do not trigger a recount; only
            // additions and removals do.
            listener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                    setState(hasMultipleDisplays());
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                    setState(hasMultipleDisplays());
                }

                @Override
                public void onDisplayChanged(int displayId) {
                    // ignored
                }
            };
        } else {
            displayManager = null;
            listener = null;
        }
    }

    @Override
    public void start() {
        super.start();
        setState(hasMultipleDisplays());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A null handler makes the callbacks run on the looper of the thread that calls start.
            displayManager.registerDisplayListener(listener, null);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            displayManager.unregisterDisplayListener(listener);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean hasMultipleDisplays() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }

        // Example: a built-in screen plus an attached 1920x1080 display count as 2, so the state
        // becomes true; a listed display whose real size is 0x0 is not counted.
        Display[] displays = displayManager.getDisplays();
        int physicalDisplays = 0;

        for (Display display : displays) {
            Point realSize = new Point();
            display.getRealSize(realSize);

            if (realSize.x > 0 && realSize.y > 0) {
                physicalDisplays++;
            }
        }

        return physicalDisplays > 1;
    }
}
