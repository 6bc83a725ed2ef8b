package com.welravel.skykids.videoplayer;

import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sky.playerframework.player.coreplayer.Player;
import com.sky.sps.client.ProcessSingletons;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.common.di.ServiceModule;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The phone player, opened signed in with the intent that the show and Mix pages build, on a show's
 * episodes from the stand-in catalogue: the SPS playout and the engine stand-in play them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = {LoadingSoundPool.class, NoLicencePlayer.class},
        instrumentedPackages = "com.sky.playerframework.player.coreplayer.Player")
public class VideoPlayerActivityTest {

    private List<Episode> episodes;

    @Before
    public void signIn() throws Exception {
        ProcessSingletons.reset();
        expectStarted(launchAndSignIn("user-kids-1").get(), HomeActivity.class);
        episodes = episodes("show-bears");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void playsTheEpisodeThroughTheEngineAndPausesAndResumesFromItsButton() throws Exception {
        Activity activity = openPlayer(episodes);
        Player player = activity.findViewById(R.id.videoPlayer);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.playerLoadingBackgroundImage).getVisibility());
        assertEquals("Busy Bears", ((TextView) activity.findViewById(R.id.playerHeaderShowTitle)).getText().toString());

        View button = activity.findViewById(R.id.playerPlayButton);
        String pause = activity.getString(R.string.video_player_pause_button_accessibility);
        assertEquals(pause, button.getContentDescription());
        button.performClick();
        run(1);
        assertEquals(activity.getString(R.string.video_player_play_button_accessibility), button.getContentDescription());
        button.performClick();
        run(1);
        assertEquals(pause, button.getContentDescription());
    }

    @Test
    public void nearTheEndUpNextShowsTheNextEpisode() throws Exception {
        Activity activity = openPlayer(episodes);
        run(590);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.up_next_episode_view).getVisibility());

    }

    @Test
    public void theCloseButtonEndsPlaybackAndClosesThePlayer() throws Exception {
        Activity activity = openPlayer(episodes);
        activity.findViewById(R.id.playerHeaderClose).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(((Player) activity.findViewById(R.id.videoPlayer)).isPlaying());
    }

    private static Activity openPlayer(List<Episode> episodes) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.Companion.getStartIntent(RuntimeEnvironment.getApplication(), episodes)).setup().get();
        run(3);
        return activity;
    }

    /** Runs the main looper (the engine stand-in's clock) for the given seconds, letting background work in. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(i < 20 ? 25 : 1);
        }
    }

    /** A show's episodes from the stand-in catalogue, through the app's own show and series loaders. */
    @SuppressWarnings("unchecked")
    private static List<Episode> episodes(String showId) throws Exception {
        Field field = SkyKidsApplication.class.getDeclaredField("dependencies");
        field.setAccessible(true);
        ServiceModule services = (ServiceModule) field.get(RuntimeEnvironment.getApplication());
        List<Episode>[] result = new List[1];
        services.showRepository().getShowById(showId).flatMap(services.getAnalyticsStore()::getEpisodes2)
                .subscribe(loaded -> result[0] = loaded);
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }
}
