/*
 * Checks external display tracking. A tracker from the factory is attached with a callback that
 * counts changes and is resumed. It is then fed HDMI plug broadcasts or a presentation display
 * added to Robolectric's display manager. Broadcasts count only while the tracker is resumed and
 * attached, and refresh reports a presentation display only when the tracker was created enabled.
 */
package com.sky.playerframework.player.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Display;

import org.junit.Test;
import org.robolectric.android.internal.DisplayConfig;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;

/** External display detection: HDMI plug broadcasts and presentation displays reach the player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouteTrackerFactoryTest {

    /**
     * Every tracker a test attaches shares this counter, so counts from all of them add up.
     */
    private int changes;

    /**
     * The tracker is resumed straight after attach so the tests can send broadcasts or refresh at
     * once.
     */
    private DisplayController attach(boolean enabled, Activity activity) {
        DisplayController tracker = RouteTrackerFactory.createTracker(enabled);
        tracker.attach(() -> changes++, activity);
        tracker.resume();
        return tracker;
    }

    /** An HDMI display that offers presentation (Robolectric sets its type only through this hook). */
    private static void addPresentationDisplay(Activity activity) throws Exception {
        int id = ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
        // changeDisplay is private in the shadow, so it is called by reflection with a null
        // target, as a static method.
        Method change = ShadowDisplayManager.class.getDeclaredMethod("changeDisplay", int.class, Consumer.class);
        change.setAccessible(true);
        change.invoke(null, id, (Consumer<DisplayConfig>) config -> {
            config.type = 2; // Display.TYPE_EXTERNAL (hidden)
            config.flags = Display.FLAG_PRESENTATION;
        });
        // Idling delivers the display change to listeners before any tracker is attached.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hdmiPlugIsReportedUntilDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayController tracker = attach(true, activity);

        activity.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", true));
        shadowOf(Looper.getMainLooper()).idle();
        // One plug broadcast gives exactly one change.
        assertEquals(1, changes);

        tracker.pause();
        tracker.detach();
        // After pause and detach, a second broadcast leaves the count at 1.
        activity.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes);
    }

    @Test
    public void presentationDisplayIsReportedOnRefreshUnlessDisabled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        addPresentationDisplay(activity);
        // Attaching alone reports nothing: the count stays 0 until an enabled tracker refreshes.
        DisplayController disabled = attach(false, activity);
        DisplayController tracker = attach(true, activity);
        disabled.refresh();
        assertEquals(0, changes);
        tracker.refresh();
        assertEquals(1, changes);
    }
}
