package com.welravel.skykids;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

import stubserver.Backends;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as tests run it: its config URL points at the stand-in server, through the app's own
 * overridable getConfigUrl().
 */
public class TestSkyKidsApplication extends SkyKidsApplication {

    @Override
    protected String getConfigUrl() {
        return Backends.start().baseUrl();
    }

    /**
     * Runs the main looper (its clock with the wall clock), waiting for background work, and follows each screen the current one
     * starts until none is started; returns the screen reached.
     */
    public static Activity settle(Activity activity) throws InterruptedException {
        // the splash screen shows for at least six seconds of the wall clock
        long quietUntil = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(classOf(next), next).setup().get();
                quietUntil = System.currentTimeMillis() + 10000;
            } else {
                Thread.sleep(25);
            }
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
