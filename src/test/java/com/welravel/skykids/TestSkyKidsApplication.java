/*
 * Makes the app load its config from Backends and records every activity's lifecycle state through
 * callbacks registered in onCreate. onTerminate walks that record backwards, closing each screen
 * from whatever state it reached; settle is a static helper that tests call to follow the chain of
 * screens the app starts by itself.
 */
package com.welravel.skykids;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Backends;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as tests run it: its config URL points at the stand-in server, through the app's own
 * overridable getConfigUrl(). As the test ends, each screen it left open is closed, as Android
 * closes them when the app goes: a player left playing would otherwise go on, through the SPS
 * library and the DRM stand-in that stay in the process, into the next test's app.
 */
public class TestSkyKidsApplication extends SkyKidsApplication {

    /** The screens not yet destroyed, in the order they were created, with whether each is started, resumed. */
    private final Map<Activity, boolean[]> open = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        // Registering before super.onCreate means a screen created from any later point is
        // tracked.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Index 0 of the array holds started and index 1 resumed; the LinkedHashMap keeps
            // creation order, which onTerminate walks backwards.
            @Override public void onActivityCreated(Activity activity, Bundle state) { open.put(activity, new boolean[2]); }
            @Override public void onActivityStarted(Activity activity) { open.get(activity)[0] = true; }
            @Override public void onActivityResumed(Activity activity) { open.get(activity)[1] = true; }
            @Override public void onActivityPaused(Activity activity) { open.get(activity)[1] = false; }
            @Override public void onActivityStopped(Activity activity) { open.get(activity)[0] = false; }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { open.remove(activity); }
        });
        super.onCreate();
    }

    /** Robolectric ends each test's app here: the open screens are paused, stopped and destroyed, the last opened first. */
    @Override
    public void onTerminate() {
        // The keys are copied first because performDestroy triggers onActivityDestroyed, which
        // removes the screen from the map; iterating the live key set would then fail with a
        // ConcurrentModificationException.
        List<Activity> screens = new ArrayList<>(open.keySet());
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i);
            boolean[] state = open.get(screen);
            // Only a resumed screen is paused and only a started one stopped, so each gets just
            // the steps its state still needs before it is destroyed.
            if (state[1]) {
                ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
            }
            if (state[0]) {
                // These perform methods are not public, so they are called by reflection;
                // performStop takes a flag and a reason string.
                ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performStop",
                        ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "test ended"));
            }
            ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performDestroy");
        }
        super.onTerminate();
    }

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
        // The loop ends only after 10 seconds of wall-clock time in which no new screen was
        // started; each new screen restarts that window.
        while (System.currentTimeMillis() < quietUntil) {
            // Moving the looper's clock by 25 ms and sleeping 25 ms when idle keeps it roughly in
            // step with the wall clock, so timed posts such as the splash delay come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The new screen is opened fully while the one that started it is left as it was;
                // onTerminate closes both when the test ends.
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
