/*
 * Tests Player under Robolectric, passing time by idling the main looper and recording each
 * listener callback as a string. player() builds an activity and a Player with an overridden
 * licence buffer, adds the player to the activity, registers the recording listener and asserts
 * initialize() succeeds. The tests cover the full play, pause, resume, seek and stop cycle with
 * positions, and a stream reported as not found. They also cover a DrmPlaybackController play that
 * is stopped and replaced before it starts.
 */
package com.sky.playerframework.player.coreplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo;
import com.sky.playerframework.player.coreplayer.common.player.DrmPlaybackController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player view on the engine stand-in: open, play, pause, resume, seek, stop, with events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerTest {

    /**
     * JUnit makes a new test object per test, so this list starts empty in each one.
     */
    private final List<String> events = new ArrayList<>();
    /** The player holds its listeners weakly (WeakListenerList): the test keeps its own alive. */
    private EmptyPlayerListener listener;

    private static void run(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due, which is how
        // playback time passes here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Player player() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The vendor's licence file is not in the tree; the stand-in engine checks none.
        Player player = new Player(activity) {
            @Override
            protected String getLicenceBuffer() {
                return "";
            }
        };
        activity.setContentView(player);
        player.addListener(listener = new EmptyPlayerListener() {
            // Events are recorded by enum name, video info as "duration" plus the value, and
            // errors as the error and its code, matching the strings the assertions compare.
            @Override public void onPlaybackEvent(PlaybackEvent event) { events.add(event.name()); }
            @Override public void onVideoInfoChanged(VideoInfo info, PlaybackParams params) { events.add("duration " + info.getDuration()); }
            @Override public void onPlaybackError(PlaybackError error, int code) { events.add(error + " " + code); }
        });
        assertTrue(player.initialize());
        return player;
    }

    @Test
    public void streamOpensPlaysPausesSeeksAndStopsWithEventsToListeners() {
        Player player = player();
        player.play(new PlaybackParams("http://127.0.0.1:1/vod/ep42.m3u8", ContentType.VOD_OTT));
        run(2_000);
        // After 2000 of looper time the player has opened, reported 600000 and started; the
        // position of 1500 below shows playing began some 500 in.
        assertEquals(List.of("OPENING", "OPENED", "duration 600000", "PLAYING"), events);
        assertEquals(1_500, player.getCurrentPlaybackPositionInMilliseconds());
        assertEquals(600_000, player.getCurrentContentDurationInMilliseconds());

        player.pause();
        run(1_000);
        assertEquals("PAUSED", events.get(events.size() - 1));
        // A second of pause leaves the position at 1500.
        assertEquals(1_500, player.getCurrentPlaybackPositionInMilliseconds());

        player.resume();
        player.seekTo(60_000);
        run(1_000);
        assertEquals("PLAYING", events.get(events.size() - 1));
        // Seeking to 60000 and then playing for 1000 gives 61000, so the seek replaces the paused
        // position rather than adding to it.
        assertEquals(61_000, player.getCurrentPlaybackPositionInMilliseconds());

        player.stop();
        run(1_000);
        assertEquals(List.of("STOPPED", "CLOSING", "CLOSED"), events.subList(events.size() - 3, events.size()));
        player.shutdown();
    }

    @Test
    public void streamThatCannotBeFoundIsReportedAsMediaNotFound() {
        Player player = player();
        player.play(new PlaybackParams("rtsp://127.0.0.1:1/missing", ContentType.VOD_OTT));
        run(1_000);
        // contains allows other events before or after the error; only its recorded string is
        // checked.
        assertTrue(events.toString(), events.contains("PLAYBACK_MEDIA_NOT_FOUND 26"));
        player.shutdown();
    }

    @Test
    public void streamStoppedBeforeItsStartIsReportedCanBeFollowedByAnotherStream() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrmPlaybackController controller = new DrmPlaybackController(activity, new Handler(Looper.getMainLooper()));
        List<String> started = new ArrayList<>();
        // The callback adds whatever it is given; the assertion below shows it receives the stream
        // URL.
        controller.playVideo(new PlaybackParams("http://127.0.0.1:1/vod/ep1.m3u8", ContentType.VOD_OTT), started::add);
        // The stop comes before the looper runs, so the first play never starts and only the
        // second URL is expected.
        controller.stopPlayback();
        controller.playVideo(new PlaybackParams("http://127.0.0.1:1/vod/ep2.m3u8", ContentType.VOD_OTT), started::add);
        run(1_000);
        assertEquals(List.of("http://127.0.0.1:1/vod/ep2.m3u8"), started);
    }
}
