package com.welravel.skykids.splash;

import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.entitlement.EntitlementFailureActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start, from the launcher, in Robolectric against the stand-in server: loading, sign-in
 * through the app preview, and the subscription check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.reset();
    }

    @Test
    public void signedOutLaunchSignsInThroughThePreviewAndOpensHome() throws Exception {
        Activity splash = launchAndSignIn("user-kids-1").get();

        expectStarted(splash, com.welravel.skykids.home.phone.HomeActivity.class);
    }

    @Test
    public void anAccountWithoutStreamingGetsTheEntitlementFailureWhichSignsOut() throws Exception {
        Activity splash = launchAndSignIn("user-lapsed-2").get();

        Activity failure = open(EntitlementFailureActivity.class, expectStarted(splash, EntitlementFailureActivity.class)).get();
        assertTrue(((TextView) failure.findViewById(R.id.entitlementsTextView)).getText().length() > 0);
        failure.findViewById(R.id.signOutButton).performClick();
        expectStarted(failure, SplashActivity.class);
    }
}
