/*
 * Opens VideoPlayerActivity for a signed-in user on the episodes of show-bears. It checks play and
 * pause, up next, heartbeats, the error screen, a second display and the hidden system bars.
 * Before each test the app signs in through its start and loads the episodes through its own
 * ServiceModule, read by reflection from the application. Time moves only as the main looper runs,
 * so run and await are what advance the player. Heartbeat states come from SpsBackend, compared
 * against the ones present before the test.
 */
package com.welravel.skykids.videoplayer;

import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.sky.playerframework.player.coreplayer.Player;
import com.sky.sps.client.ProcessSingletons;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.common.di.ServiceModule;
import com.welravel.skykids.error.ErrorActivity;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.util.LoadingSoundPool;
import com.welravel.skykids.videoplayer.ui.footer.seekbar.PlayerSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import stubserver.SpsBackend;

/**
 * The phone player, opened signed in with the intent that the show and Mix pages build, on a show's
 * episodes from the stand-in catalogue: the SPS playout and the engine stand-in play them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = {LoadingSoundPool.class, NoLicencePlayer.class},
        instrumentedPackages = "com.sky.playerframework.player.coreplayer.Player")
public class VideoPlayerActivityTest {

    // Loaded again before every test. Tests open the player on the whole list, and up next passes
    // on the list from its second item.
    private List<Episode> episodes;

    @Before
    public void signIn() throws Exception {
        ProcessSingletons.reset();
        // Signs in through the full start, so the account and services are in the state the player
        // needs.
        expectStarted(launchAndSignIn("user-kids-1").get(), HomeActivity.class);
        episodes = episodes("show-bears");
        // Clears the activities the start queued, so expectStarted in a test sees only what the
        // player starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void playsTheEpisodeThroughTheEngineAndPausesAndResumesFromItsButton() throws Exception {
        Activity activity = openPlayer(episodes);
        Player player = activity.findViewById(R.id.videoPlayer);
        assertTrue(player.isPlaying());
        // The loading image is hidden once playback is under way.
        assertEquals(View.GONE, activity.findViewById(R.id.playerLoadingBackgroundImage).getVisibility());
        assertEquals("Busy Bears", ((TextView) activity.findViewById(R.id.playerHeaderShowTitle)).getText().toString());

        View button = activity.findViewById(R.id.playerPlayButton);
        String pause = activity.getString(R.string.video_player_pause_button_accessibility);
        // While playing, the button is labelled for pausing. Each click flips the label after a
        // second of looper time.
        assertEquals(pause, button.getContentDescription());
        button.performClick();
        run(1);
        assertEquals(activity.getString(R.string.video_player_play_button_accessibility), button.getContentDescription());
        button.performClick();
        run(1);
        assertEquals(pause, button.getContentDescription());
    }

    @Test
    public void seekingNearTheEndShowsUpNextTheEndStopsTheHeartbeatAndUpNextPlaysTheNextEpisode() throws Exception {
        // The keys present before this test, so heartbeats left by earlier tests are left out.
        Set<String> earlier = SpsBackend.get().heartbeats().keySet();
        Activity activity = openPlayer(episodes);
        // 585000 ms is 585 s into the first episode, near its end.
        seek(activity, 585000);
        View upNext = activity.findViewById(R.id.up_next_episode_view);
        await(() -> upNext.getVisibility() == View.VISIBLE, "up next not shown");
        Episode second = episodes.get(1); // numbered once, as the header numbers the playing one
        // The up-next row shows the episode number, ". " and the title, e.g. "2. <title>".
        assertEquals(second.getEpisodeNumber() + ". " + second.getTitle(), ((TextView) ((TextSwitcher) upNext.findViewById(
                R.id.textswitcher_episode_first_row)).getCurrentView()).getText().toString());
        assertTrue(((Player) activity.findViewById(R.id.videoPlayer)).getCurrentPlaybackPositionInMilliseconds() >= 585000);
        // At the moment up next shows, exactly one new heartbeat exists and it is still running.
        assertEquals(List.of("RUNNING"), List.copyOf(heartbeatsSince(earlier).values()));
        // Waits for playback to reach the end and the server to record the heartbeat as stopped.
        await(() -> heartbeatsSince(earlier).containsValue("STOPPED"), "the heartbeat runs on after the end");

        upNext.performClick();
        Intent next = expectStarted(activity, VideoPlayerActivity.class);
        assertTrue(activity.isFinishing());
        // The next player gets the list from index 1 to the end, without the episode just played.
        assertEquals(episodes.subList(1, episodes.size()), next.getSerializableExtra(VideoPlayerActivity.EPISODE_LIST_KEY));
        // Opening it confirms that the next episode plays.
        openPlayer(next);
    }

    @Test
    public void closedMidwayTheHeartbeatStopsAndTheEpisodeIsRecentlyViewedAndResumes() throws Exception {
        Set<String> earlier = SpsBackend.get().heartbeats().keySet();
        Activity activity = openPlayer(episodes);
        Map<String, String> heartbeats = heartbeatsSince(earlier);
        // Opening the player started exactly one heartbeat, now running.
        assertEquals(List.of("RUNNING"), List.copyOf(heartbeats.values()));
        seek(activity, 120000);
        run(1);
        activity.findViewById(R.id.playerHeaderClose).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(((Player) activity.findViewById(R.id.videoPlayer)).isPlaying());
        // The only key is the heartbeat this player started. Its state is read afresh from the
        // server below.
        String heartbeat = heartbeats.keySet().iterator().next();
        await(() -> "STOPPED".equals(SpsBackend.get().heartbeats().get(heartbeat)), "heartbeat not stopped");

        // The Mix page's rail loads it as it shows again; the show's episode then resumes there.
        List<Episode> recent = load(services().recentlyViewedRepository().loadRecentlyViewed());
        assertEquals(episodes.get(0).getAssetId(), recent.get(0).getAssetId());
        // The saved start position is at least the 120 s seeked to.
        assertTrue(recent.get(0).getStartPosition() >= 120000);
        Player player = openPlayer(episodes).findViewById(R.id.videoPlayer);
        // Reopening the same list resumes from the saved position, not from zero.
        assertTrue(player.getCurrentPlaybackPositionInMilliseconds() >= 120000);
    }

    @Test
    public void theServerStoppingTheStreamShowsTheErrorScreenAndClosesThePlayer() throws Exception {
        Activity activity = openPlayer(episodes);
        SpsBackend.get().stopStreams("OVPS_STREAM_LIMIT");
        // The stop reaches the player only as looper time passes, so 61 seconds are run before
        // expecting the error screen.
        run(61);
        expectStarted(activity, ErrorActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondDisplayPluggedInPausesAndShowsTheErrorScreen() throws Exception {
        Activity activity = openPlayer(episodes);
        int hdmi = ShadowDisplayManager.addDisplay("w1280dp-h720dp", 2); // Display.TYPE_HDMI (hidden)
        // The presentation flag on the added display is what the player reacts to.
        shadowOf(activity.getSystemService(DisplayManager.class).getDisplay(hdmi)).setFlags(Display.FLAG_PRESENTATION);
        expectStarted(activity, ErrorActivity.class);
        assertTrue(activity.isFinishing());
        String play = activity.getString(R.string.video_player_play_button_accessibility);
        // Waits until the button carries the play label, which shows that playback has paused.
        await(() -> play.equals(activity.findViewById(R.id.playerPlayButton).getContentDescription()), "playback goes on");
    }

    @Test
    public void theSystemBarsAreHiddenAndHiddenAgainSomeSecondsAfterASwipeBringsThemBack() throws Exception {
        Activity activity = openPlayer(episodes);
        View decor = activity.getWindow().getDecorView();
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masks to these three bits, since other flags may be set as well.
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        // The swipe: the system shows the bars and tells the window.
        decor.setSystemUiVisibility(0);
        // Taken before the change is dispatched, so the check below measures how long the bars
        // stay shown.
        long swiped = System.currentTimeMillis();
        decor.dispatchSystemUiVisibilityChanged(0);
        // await runs the main looper until the activity hides the bars again.
        await(() -> (decor.getSystemUiVisibility() & immersive) == immersive, "the bars stay shown");
        // At least 3000 ms pass, so the bars are hidden again after a delay, not at once.
        assertTrue(System.currentTimeMillis() - swiped >= 3000);
    }

    private static Activity openPlayer(List<Episode> episodes) throws InterruptedException {
        // The same start intent that the show and Mix pages build.
        return openPlayer(VideoPlayerActivity.Companion.getStartIntent(RuntimeEnvironment.getApplication(), episodes));
    }

    private static Activity openPlayer(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        Player player = activity.findViewById(R.id.videoPlayer);
        // Each open waits for playback, so callers can assume the player is already playing.
        await(player::isPlaying, "the player did not start");
        return activity;
    }

    /** Runs the main looper (the engine stand-in's clock) for about the given seconds. */
    private static void run(int seconds) throws InterruptedException {
        // The product is computed in long so large second counts cannot overflow int.
        long end = SystemClock.uptimeMillis() + seconds * 1000L;
        // await runs the main looper until uptime reaches the target.
        await(() -> SystemClock.uptimeMillis() >= end, "clock");
    }

    /** The heartbeats that the stand-in SPS started since the earlier ones, with their states. */
    private static Map<String, String> heartbeatsSince(Set<String> earlier) {
        Map<String, String> heartbeats = SpsBackend.get().heartbeats();
        // removeAll acts on the map heartbeats() returned, leaving only keys started since the
        // earlier set.
        heartbeats.keySet().removeAll(earlier);
        return heartbeats;
    }

    /** The buddy handle on the seek bar dragged to the position and let go. */
    private static void seek(Activity activity, int position) {
        PlayerSeekBar seekBar = activity.findViewById(R.id.playerSeekBar);
        // Wraps setProgress in the tracking callbacks, so the player sees a drag that ends at the
        // position.
        seekBar.onStartTrackingTouch(seekBar);
        seekBar.setProgress(position);
        seekBar.onStopTrackingTouch(seekBar);
    }

    /** A show's episodes from the stand-in catalogue, through the app's own show and series loaders. */
    private static List<Episode> episodes(String showId) throws Exception {
        ServiceModule services = services();
        // Loads the show, then every episode of its series through the series loader, and waits
        // for the first result.
        return load(services.showRepository().getShowById(showId).flatMap(services.getSeriesLoader()::getAllEpisodes));
    }

    /** The application's services, as the screens get them. */
    public static ServiceModule services() throws Exception {
        // The application keeps its services in the private field dependencies, read here with
        // setAccessible.
        Field field = SkyKidsApplication.class.getDeclaredField("dependencies");
        field.setAccessible(true);
        return (ServiceModule) field.get(RuntimeEnvironment.getApplication());
    }

    /** The first item the source gives, waited for on the main looper. */
    @SuppressWarnings("unchecked")
    public static <T> T load(Observable<T> source) throws InterruptedException {
        Object[] result = new Object[1];
        // Later items overwrite result[0]. A null item counts as nothing loaded, so await keeps
        // waiting.
        source.subscribe(loaded -> result[0] = loaded);
        await(() -> result[0] != null, "nothing loaded");
        return (T) result[0];
    }
}
