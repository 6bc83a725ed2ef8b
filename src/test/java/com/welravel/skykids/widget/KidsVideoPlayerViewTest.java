/*
 * End-to-end Robolectric tests of the show page's inline player on a landscape tablet
 * configuration. openShow() starts every test from launch: sign-in, home, then the show page,
 * pausing each screen before the next one opens. It records which heartbeats existed before the
 * show page, so later checks see only the show page's own. Each test then taps an episode, drags
 * the seek bar, presses buttons or injects a server failure or HDMI broadcast. It waits with
 * await() and checks player state, views, heartbeats held by SpsBackend, or the recently viewed
 * repository. Button presses are spaced by sleeps to clear the app's debounce.
 */
package com.welravel.skykids.widget;

import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static com.welravel.skykids.home.HomeActivityTest.cells;
import static com.welravel.skykids.videoplayer.VideoPlayerActivityTest.load;
import static com.welravel.skykids.videoplayer.VideoPlayerActivityTest.services;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.service.dataservice.model.Character;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.home.HomeActivity;
import com.welravel.skykids.home.HomeActivityTest;
import com.welravel.skykids.home.page.MixPageView;
import com.welravel.skykids.player.PlayerState;
import com.welravel.skykids.player.VideoPlayerView;
import com.welravel.skykids.shows.ShowActivity;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.util.LoadingSoundPool;
import com.welravel.skykids.widget.page.CellAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.SpsBackend;

/** The tablet show page's inline player, from the home's mix as the user opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class, qualifiers = "w1280dp-h800dp-land")
public class KidsVideoPlayerViewTest {

    /**
     * Set by openShow(); the first test drives it through pause, stop and destroy after leaving
     * the page.
     */
    private ActivityController<ShowActivity> controller;
    private ShowActivity show;
    private KidsVideoPlayerView player;
    /**
     * Heartbeat ids the backend held just before the show page opened; heartbeatsSince() subtracts
     * them.
     */
    private Set<String> earlier;

    /** From the start: sign in, the home's mix, Busy Bears' show page, whose first episode plays in the page. */
    private void openShow() throws Exception {
        // As Android does, each screen pauses as the next one opens (a paused screen unbinds the DRM service).
        ProcessSingletons.reset();
        // Signs in as the account user-kids-1 and returns the splash controller once it has
        // started the home.
        ActivityController<SplashActivity> splash = launchAndSignIn("user-kids-1");
        // The intent the splash fired for HomeActivity, reused to open the home with the same
        // extras.
        Intent homeIntent = expectStarted(splash.get(), HomeActivity.class);
        splash.pause();
        ActivityController<HomeActivity> home = open(HomeActivity.class, homeIntent);
        // Polls until the mix page lists at least one Character cell, the thing tapped below.
        await(() -> mixCharacters(home.get()), "mix characters shown");
        // The user taps once the home's own episode plays: each player has its own playback resolver
        // over the one DRM session and heartbeat, and a home lookup still running when the home
        // pauses ends later by stopping them, the show page's included.
        KidsVideoPlayerView homePlayer = home.get().findViewById(R.id.kidsvideoplayerview);
        await(() -> homePlayer.getVideoPlayerState() == PlayerState.PLAYING, "the home's episode does not play");
        Intent showIntent = HomeActivityTest.tapCharacter(home.get(), "Busy Bears");
        home.pause();
        // Taken after the home paused and before the show page opens, so every id added later
        // belongs to the show page's players.
        earlier = SpsBackend.get().heartbeats().keySet();
        controller = open(ShowActivity.class, showIntent);
        show = controller.get();
        RecyclerView list = show.findViewById(R.id.recyclerview_show);
        player = show.findViewById(R.id.kidsvideoplayerview);
        // Waits for at least one Episode cell, since tapEpisode() needs the list filled.
        await(() -> list.getAdapter() != null
                && cells((CellAdapter) list.getAdapter()).stream().anyMatch(cell -> cell.getData() instanceof Episode), "episodes listed");
        // The page's first episode must be playing before any test taps, so its heartbeat exists.
        await(() -> player.getVideoPlayerState() == PlayerState.PLAYING, "the page's episode does not play");
    }

    @Test
    public void aTappedEpisodePlaysInlineWithItsHeartbeatAndIsRecentlyViewedWhenLeft() throws Exception {
        // The last episode listed, not the one the page starts with.
        openShow();
        // Matches the title exactly; the returned Episode supplies the asset id checked below.
        Episode tapped = tapEpisode("2. Snow Day");
        // The state alone is not enough, because the page's first episode was already PLAYING; the
        // current item's id must also be the tapped one.
        await(() -> player.getVideoPlayerState() == PlayerState.PLAYING
                && tapped.getAssetId().equals(player.getCurrentVideoItem().getId()), "the tapped episode did not play");
        // The page's first episode played until the tap: its heartbeat stopped, the tapped one's runs.
        assertEquals(List.of("RUNNING", "STOPPED"), heartbeatsSince(earlier).values().stream().sorted().collect(Collectors.toList()));

        // Left after a few seconds: the heartbeat stops and the episode is recently viewed there.
        long end = SystemClock.uptimeMillis() + 5000;
        await(() -> SystemClock.uptimeMillis() >= end, "clock");
        show.findViewById(R.id.button_close).performClick();
        assertTrue(show.isFinishing());
        // Takes the finishing activity through the rest of its lifecycle, after which every
        // show-page heartbeat must reach STOPPED.
        controller.pause().stop().destroy();
        await(() -> heartbeatsSince(earlier).values().stream().allMatch("STOPPED"::equals), "the heartbeat runs on");
        List<Episode> recent = load(services().recentlyViewedRepository().loadRecentlyViewed());
        // Index 0 is expected to be the tapped episode.
        assertEquals(tapped.getAssetId(), recent.get(0).getAssetId());
        assertTrue(recent.get(0).getStartPosition() >= 4000);
    }

    @Test
    public void aTapGoesFullScreenWhereTheSeekBarMovesThePlaybackAndTheVolumeStepsUpAndDown() throws Exception {
        // Robolectric's AudioManager keeps volumes in memory, so the levels set here are the ones
        // the player reads.
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0); // level 3 of the player's 5
        openShow();
        VideoPlayerView view = player.getVideoPlayerView();
        // A tap on the player area expands it to full screen.
        view.findViewById(R.id.viewgroup_container).performClick();
        ViewGroup units = view.findViewById(R.id.gridlayout_volume_units);
        await(() -> player.isExpanded() && view.findViewById(R.id.viewgroup_controls).getVisibility() == View.VISIBLE, "no full screen controls");
        // One unit per player level, and by the assertions below each unit is 3 stream steps: 9
        // gives 3 units, 12 gives 4.
        assertEquals(3, units.getChildCount());

        SeekBar seekBar = view.findViewById(R.id.seekBar);
        // Seeks to 300 000 through the seek bar's listener as a finger would.
        drag(seekBar, 300000);
        // Progress beyond 301 000 shows playback went on after the seek.
        await(() -> seekBar.getProgress() > 301000, "playback did not go on from the new position");
        // Staying below 310 000 shows it went on from the new position and not from elsewhere.
        assertTrue(seekBar.getProgress() < 310000);
        assertEquals(PlayerState.PLAYING, player.getVideoPlayerState());

        Thread.sleep(600); // the app's buttons share one 500 ms debounce
        view.findViewById(R.id.button_volume_up).performClick();
        // The unit count updates as part of the click, so no wait is needed here.
        assertEquals(4, units.getChildCount());
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Thread.sleep(600);
        units.getChildAt(3).performClick(); // the top unit steps down
        await(() -> units.getChildCount() == 3, "the volume did not step down");
        // Back to level 3: 12 minus one 3-step unit.
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void anEpisodeOffersTheNextOneAtItsCreditsAndUpNextPlaysIt() throws Exception {
        openShow();
        // The first episode listed, tapped so the test starts from a known item.
        Episode honey = tapEpisode("1. Honey Day");
        await(() -> honey.getAssetId().equals(player.getCurrentVideoItem().getId()) && player.getVideoPlayerState() == PlayerState.PLAYING, "not playing");
        assertFalse(player.isUpNextShowing());
        // The credits start a minute before the end of the stand-in's ten-minute stream.
        drag(player.getVideoPlayerView().findViewById(R.id.seekBar), 545000);
        await(player::isUpNextShowing, "up next not offered at the credits");
        // The card shows while the episode keeps playing.
        assertEquals(PlayerState.PLAYING, player.getVideoPlayerState());

        // Clears the shared 500 ms button debounce after the seek.
        Thread.sleep(600);
        player.findViewById(R.id.up_next_episode_view).performClick();
        // The card's episode is recognised by its title and must be playing.
        await(() -> "2. Snow Day".equals(player.getCurrentVideoItem().getTitle()) && player.getVideoPlayerState() == PlayerState.PLAYING, "up next did not play");
        assertFalse(player.isUpNextShowing());
    }

    @Test
    public void aRefusedPlayoutShowsTheErrorAndLeavesThePlayerStopped() throws Exception {
        openShow();
        // Only the next request to the playouts path gets a 503. It is set after openShow(), so
        // the page's own first episode had already played.
        stubserver.Backends.start().answerNext("/video/playouts/", call -> {
            call.respond(503, "text/plain", "down");
            return true;
        });
        tapEpisode("1. Honey Day");
        // The error must be shown as a dialog; its button is pressed so the player can settle.
        closeErrorDialog();
        await(() -> player.getVideoPlayerState() == PlayerState.INITIAL, "the player did not stop");
        // The play button over the thumbnail is shown again once the player is back to INITIAL.
        assertEquals(View.VISIBLE, player.findViewById(R.id.imageview_thumbnail_play_button).getVisibility());
    }

    @Test
    public void anHdmiDisplayPluggedInIsReportedAndStopsPlayback() throws Exception {
        openShow();
        // Delivered to the receivers registered for the show activity; state true means a display
        // was connected.
        show.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", true));
        assertEquals(show.getString(R.string.error_second_screen_blocked_title), closeErrorDialog());
        assertEquals(View.VISIBLE, player.findViewById(R.id.imageview_thumbnail_play_button).getVisibility());
        // Only not PLAYING is required; the player may be paused or reset.
        assertFalse(player.getVideoPlayerState() == PlayerState.PLAYING);
    }

    /** Waits for the error dialog, presses its button and returns its title. */
    private static String closeErrorDialog() throws InterruptedException {
        // Polls until the most recent dialog exists and is showing; an earlier dismissed dialog
        // does not count.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "no error shown");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString();
        // The positive button dismisses the dialog.
        dialog.findViewById(R.id.positiveButton).performClick();
        return title;
    }

    /** The buddy handle on the seek bar dragged to the position and let go. */
    private static void drag(SeekBar seekBar, int position) {
        // The listener the player installed; the three calls below follow the order of a real
        // drag.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // Set before the callbacks, so anything reading getProgress() in them sees the new
        // position.
        seekBar.setProgress(position);
        listener.onProgressChanged(seekBar, position, true);
        listener.onStopTrackingTouch(seekBar);
    }

    private Episode tapEpisode(String title) {
        // Taps the first cell whose data is an Episode with exactly this title and returns that
        // data.
        return (Episode) HomeActivityTest.tapCell(show.findViewById(R.id.recyclerview_show),
                data -> data instanceof Episode && ((Episode) data).getTitle().equals(title));
    }

    private static Map<String, String> heartbeatsSince(Set<String> earlier) {
        Map<String, String> heartbeats = SpsBackend.get().heartbeats();
        // Leaves only heartbeat ids that appeared after the snapshot, mapped to their state.
        heartbeats.keySet().removeAll(earlier);
        return heartbeats;
    }

    private static boolean mixCharacters(HomeActivity home) {
        // Returns false instead of throwing while the mix page or its list is not built yet, so
        // await() can keep polling.
        MixPageView mix = HomeActivityTest.find(home.findViewById(R.id.channel_scrollview), MixPageView.class);
        RecyclerView list = mix == null ? null : mix.findViewById(R.id.channelview);
        return list != null && list.getAdapter() != null
                && cells((CellAdapter) list.getAdapter()).stream().anyMatch(cell -> cell.getData() instanceof Character);
    }
}
