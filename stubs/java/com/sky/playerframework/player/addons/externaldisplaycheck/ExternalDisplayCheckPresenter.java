/*
 * Stand-in for the Sky player framework's external display check add-on (not in the tree, not
 * served): watches the displays through the framework's DisplayController and tells its callback
 * when a second (presentation) display is attached, so protected playback can stop.
 */
package com.sky.playerframework.player.addons.externaldisplaycheck;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;

import com.sky.playerframework.player.display.DisplayController;

public class ExternalDisplayCheckPresenter {

    public interface Callback {
        void onExternalDisplayDetected();
    }

    private final DisplayController displayController;

    public ExternalDisplayCheckPresenter(DisplayController displayController) {
        this.displayController = displayController;
    }

    /** Starts watching for the activity; a display already attached is reported at once. */
    public void a(final Callback callback, final Activity activity) {
        final DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        DisplayController.DisplayListener check = () -> {
            if (displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0) {
                callback.onExternalDisplayDetected();
            }
        };
        displayController.attach(check, activity);
        displayController.resume();
        check.onDisplayChange();
    }

    public void detach() {
        displayController.pause();
        displayController.detach();
    }
}
