/*
 * Drives the stream tracker through a test player's listener and checks the lines it writes to the
 * log. The play helper starts tracking, then feeds video info, a buffer event and the playing
 * event in that order. Each test then ends the stream, either by completion or by stopping
 * tracking, and compares the final log lines. The fields in those lines (stream kind, analytics
 * id, position, size, offline flag) depend on the content type.
 */
package com.sky.playerframework.player.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sky.playerframework.player.coreplayer.TestPlayer;
import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.BufferInfo;
import com.sky.playerframework.player.coreplayer.common.player.Size;
import com.sky.playerframework.player.coreplayer.common.player.VariantInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Kantar stream tracking fed by the player's events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerTrackerImplTest {

    /**
     * Collects every message logged so far under the tracker's tag, in order, so lines from an
     * earlier stream in the same test are still in the list.
     */
    private static List<String> kantarLog() {
        return ShadowLog.getLogsForTag("SpringStreams").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static PlayerTracker play(TestPlayer player, ContentType type) {
        PlayerTracker tracker = new PlayerTrackerImpl(RuntimeEnvironment.getApplication(), "skykids", "SkyKidsPlayer", "2.1");
        tracker.startTracking(player);
        // The tracker's listener is taken as the first one registered, so the player must have no
        // other listener at this point.
        PlayerListener listener = player.listeners.get(0);
        PlaybackParams params = new PlaybackParams("http://127.0.0.1/asset.m3u8", type);
        params.setAnalyticsId("ep-42");
        // The 1280x720 size here is what appears as size=1280x720 in the expected lines.
        listener.onVideoInfoChanged(new VariantInfo(1_200_000, 1, new Size(1280, 720), Collections.emptyList()), params);
        // Position 30_500 ms shows in the log as pos=30: whole seconds, with the fraction dropped.
        listener.onDrmCallback(BufferInfo.builder().setPosition(30_500).setBufferEnd(60_000).build());
        // Set before onPlaying so the player already reports playing when the listener hears it.
        player.playing = true;
        listener.onPlaying();
        return tracker;
    }

    @Test
    public void onDemandPlaybackIsTrackedWithPositionInSecondsUntilComplete() {
        TestPlayer player = new TestPlayer();
        play(player, ContentType.VOD_OTT);
        player.listeners.get(0).onComplete();

        List<String> log = kantarLog();
        // Completion writes a stop line and then an unload line as the last two entries; on-demand
        // content logs stream=od and offline=false.
        assertEquals("stop stream=od cq=ep-42 site=skykids player=SkyKidsPlayer/2.1 pos=30 dur=1200 size=1280x720 offline=false tracking=true",
                log.get(log.size() - 2));
        assertEquals("unload site=skykids", log.get(log.size() - 1));
    }

    @Test
    public void downloadsAreTrackedOfflineAndLiveByChannel() {
        TestPlayer player = new TestPlayer();
        // A local download file logs stream=dwn and offline=true.
        play(player, ContentType.LOCAL_OTT_DOWNLOAD_FILE).stopTracking();
        assertTrue(kantarLog().contains("stop stream=dwn cq=ep-42 site=skykids player=SkyKidsPlayer/2.1 pos=30 dur=1200 size=1280x720 offline=true tracking=true"));
        // Stopping tracking removes the tracker's listener from the player.
        assertTrue(player.listeners.isEmpty());

        play(new TestPlayer(), ContentType.LINEAR_OTT).stopTracking();
        // Linear content puts the analytics id into the stream field; contains is used because the
        // download stream's lines are still in the log.
        assertTrue(kantarLog().contains("stop stream=live/ep-42 cq=ep-42 site=skykids player=SkyKidsPlayer/2.1 pos=30 dur=1200 size=1280x720 offline=false tracking=true"));
    }
}
