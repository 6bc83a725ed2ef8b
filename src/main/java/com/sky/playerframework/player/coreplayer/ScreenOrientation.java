package com.sky.playerframework.player.coreplayer;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * Used for setting the configuration for the nexplayerengine
 */
public class ScreenOrientation {

    private final Context context;
    private int orientation;

    public ScreenOrientation(Context context) {
        this.context = context;
        // Runs from the constructor, so the orientation is set as soon as the object is made.
        detectOrientation();
    }

    /**
     * Sets the orientation value; on Milestone devices it is always 4.
     *
     * @param orientation - the orientation value
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // The model check comes after the assignment, so on this model it overrides any value the
        // caller passed.
        if (Build.MODEL.equals("Milestone")) {
            this.orientation = 4;
        }
    }

    /**
     * Picks the orientation value from the display pixel format.
     */
    private void detectOrientation() {

        int currentAPIVersion = Build.VERSION.SDK_INT;
        int pixelFormat;

        //From API 17 on the pixel format is taken as 1 instead of being read from the display.
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later the display is not read at all, so the result here is always 1.
            pixelFormat = 1;
        } else {
            pixelFormat = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getPixelFormat();
        }

        // Pixel formats 1, 2, 3 and 5 map to 1; every other format maps to 4.
        if (pixelFormat == 1 || pixelFormat == 2 || pixelFormat == 3 ||
                pixelFormat == 5) {
            setOrientation(1);
        } else {
            setOrientation(4);
        }
    }

    public int getOrientation() {
        // Every stored value other than 1 or 2 is reported as 4, so a call with 3 gives 4.
        if (orientation == 1 || orientation == 2) {
            return 1;
        }

        return 4;
    }
}
