/*
 * Moves registered views away from their starting positions in proportion to readings from a
 * ScrollCallbacks tilt source, giving a parallax effect. The constructor registers this controller
 * as that source's listener, and start and stop forward to it to begin and end updates. Each
 * onScroll maps the x/y reading onto screen axes using the display rotation captured at
 * construction, then moves the views only along the axes that lockedOrientation allows.
 */
package com.welravel.skykids.util;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class TiltParallaxController implements ScrollCallbacks.OnScrollListener {

    private final List<ParallaxItem> items = new ArrayList<>();
    private final Orientation orientation;
    private final ScrollCallbacks tiltSensor;
    private final Orientation lockedOrientation;

    public TiltParallaxController(Context context, Orientation lockedOrientation,
                                  ScrollCallbacks tiltSensor) {
        // Rotation is read only once, so if the device rotates after construction the old axis
        // mapping stays in use.
        this.orientation = getScreenOrientation(context);
        this.lockedOrientation = lockedOrientation;
        this.tiltSensor = tiltSensor;
        tiltSensor.setScrollListener(this);
    }

    private Orientation getScreenOrientation(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int rotation = wm.getDefaultDisplay().getRotation();
        // Rotation 0 or 180 is treated as landscape
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            return Orientation.LANDSCAPE;
        } else {
            return Orientation.PORTRAIT;
        }
    }

    public void addParallaxView(final View view, final int offset) {
        for (ParallaxItem item : items) {
            if (item.view == view) {
                return;
            }
        }
        // The view's current X and Y become its rest position, the base for every later move. A
        // view that is already registered is ignored and keeps its first offset and origin.
        items.add(new ParallaxItem(view, view.getX(), view.getY(), offset));
    }

    @Override
    public void onScroll(float x, float y) {
        float horizontalTilt = orientation == Orientation.LANDSCAPE ? -x : y;
        float verticalTilt = orientation == Orientation.LANDSCAPE ? y : -x;
        switch (lockedOrientation) {
            case PORTRAIT:
                moveVertically(verticalTilt);
                break;
            case LANDSCAPE:
                moveHorizontally(horizontalTilt);
                break;
            // BOTH, and any value that no case matches, moves views along both axes.
            case BOTH:
            default:
                moveHorizontally(horizontalTilt);
                moveVertically(verticalTilt);
        }
    }

    public void start() {
        tiltSensor.onScrollStart();
    }

    public void stop() {
        tiltSensor.onScrollEnd();
    }

    private void moveHorizontally(float x) {
        for (ParallaxItem item : items) {
            // The view's offset is scaled by the tilt divided by ten. An offset of 20 with a tilt
            // of 1.5 gives 3px from originX, and a negative tilt moves the view the other way.
            float offset = item.offset * x / 10;
            float pos = item.originX + offset;
            item.view.setX(pos);
        }
    }

    private void moveVertically(float y) {
        for (ParallaxItem item : items) {
            float offset = item.offset * y / 10;
            float pos = item.originY + offset;
            item.view.setY(pos);
        }
    }

    private class ParallaxItem {

        final View view;
        final float originX;
        final float originY;
        final int offset;

        ParallaxItem(View view, float originX, float originY, int offset) {
            this.view = view;
            this.originX = originX;
            this.originY = originY;
            this.offset = offset;
        }

    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT, BOTH
    }
}
