/*
 * Drives the tablet home screen through the bedtime countdown with Joda's clock pinned. A sleep
 * schedule for persona-1 is written to shared preferences before the home opens, so the app finds
 * it when it starts. The test then moves the fixed clock forward and runs the main looper until
 * the scheduler's check shows the notification, and later the overlay. The pinned clock is
 * process-wide, so tearDown must give it back to the system.
 */
package com.welravel.skykids.sleepmode;

import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.home.HomeActivityTest.openHome;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.Gson;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.home.HomeActivity;
import com.welravel.skykids.model.persona.SleepModeSettings;
import com.welravel.skykids.model.persona.Time;
import com.welravel.skykids.util.LoadingSoundPool;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tablet home, from the app's start: Ava's bedtime five minutes ahead brings the notification, then the sleep overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class, qualifiers = "w1280dp-h800dp-land")
public class SleepModeNotificationViewTest {

    @After
    public void tearDown() {
        // Undoes setClock's fixed time. Without this, every later test in the process would read
        // the last pinned moment.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void theNotificationShowsBeforeBedtimeAndTheOverlayAtBedtime() throws Exception {
        // the wall clock stands at 18:54:57; Ava sleeps from 19:00 to 07:00
        setClock(new LocalTime(18, 54, 57));
        // Written before openHome so the schedule is there when persona-1's settings are first
        // read. The settings take wake-up before bedtime, as the scheduler test's probes do, so
        // 7:00 comes before 19:00.
        RuntimeEnvironment.getApplication().getSharedPreferences("sleep_mode_prefs", 0).edit().putString("persona-1",
                new Gson().toJson(new SleepModeSettings(true, new Time(7, 0), new Time(19, 0)))).commit();
        HomeActivity home = openHome("user-kids-1");
        View notification = home.findViewById(R.id.sleep_mode_notification_view);
        // await runs the main looper until the condition holds, and fails with the message if it
        // never does.
        await(() -> notification.getVisibility() == View.VISIBLE, "no bedtime notification");
        assertEquals("Ava", notification.getContentDescription());
        // Tapping dismisses the notification. The check right after shows that it hides at once,
        // not after a later looper run.
        notification.performClick();
        assertEquals(View.GONE, notification.getVisibility());

        // a second before bedtime: the scheduler's next check puts Ava to sleep at 19:00
        setClock(new LocalTime(18, 59, 59));
        await(() -> home.findViewById(R.id.sleep_mode_overlay_view).getVisibility() == View.VISIBLE, "no sleep overlay");
        // Going to sleep leaves the dismissed notification hidden behind the overlay.
        assertEquals(View.GONE, notification.getVisibility());
    }

    private static void setClock(LocalTime time) {
        // Keeps today's date and replaces only the time of day, taken in the default zone. For
        // example, 18:54:57 becomes today at 18:54:57 local time.
        DateTimeUtils.setCurrentMillisFixed(LocalDate.now().toLocalDateTime(time).toDateTime().getMillis());
    }
}
