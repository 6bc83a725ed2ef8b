package com.welravel.skykids.games;

import static com.welravel.skykids.home.phone.HomeActivityTest.openHome;
import static com.welravel.skykids.home.phone.HomeActivityTest.tab;
import static com.welravel.skykids.home.phone.HomeActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.service.play.GameView;
import com.welravel.skykids.R;
import com.welravel.skykids.StartFlow;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.error.ErrorActivity;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.Backends;

/** A game opened from the phone home's games tab: downloaded, checked, unpacked and played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class GameActivityTest {

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.reset();
    }

    @Test
    public void aGameFromTheGamesTabDownloadsAndPlaysInTheWebViewWithTheBridge() throws Exception {
        HomeActivity home = openHome();
        tab(home, R.id.navigationItemGames);
        tap(home.getWindow().getDecorView(), R.id.gamesRecyclerView, "Jigsaw Bears");
        GameActivity game = StartFlow.open(GameActivity.class, shadowOf(home).getNextStartedActivity()).get();

        GameView webView = game.findViewById(R.id.gameview);
        StartFlow.await(() -> webView.getVisibility() == View.VISIBLE, "the game was not shown");
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/index.html"));
        assertTrue(new File(url.substring("file://".length())).isFile());
        assertNotNull(shadowOf(webView).getJavascriptInterface("androidBridge"));
    }

    @Test
    public void aFailedGamesLoadOpensTheErrorScreen() throws Exception {
        HomeActivity home = openHome();
        Backends.start().answerNext("/pcms/kids/games", call -> {
            call.respond(503, "text/plain", "down");
            return true;
        });
        tab(home, R.id.navigationItemGames);
        Intent[] started = new Intent[1];
        StartFlow.await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, "no error screen");
        assertEquals(ErrorActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
