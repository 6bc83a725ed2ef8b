package com.welravel.skykids.parents;

import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The grown-ups area, once signed in: its buttons open edit personas and sleep mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class ParentsAreaActivityTest {

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.reset();
    }

    @Test
    public void theButtonsOpenEditPersonasAndSleepMode() throws Exception {
        Activity splash = launchAndSignIn("user-kids-1").get();
        expectStarted(splash, HomeActivity.class);
        Activity parents = open(ParentsAreaActivity.class,
                ParentsAreaActivity.createIntent(splash, ParentAreaPresenter.ParentAreaMode.NORMAL)).get();

        press(parents.findViewById(R.id.button_edit_personas));
        expectStarted(parents, EditPersonasActivity.class);
        press(parents.findViewById(R.id.button_sleepmode));
        expectStarted(parents, SleepModeProfilesActivity.class);
    }

    /** A glass button's click, after its press animation's delay and the debouncer's pause. */
    static void press(View button) throws InterruptedException {
        Thread.sleep(600);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
