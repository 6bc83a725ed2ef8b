/*
 * Runs a Player under Robolectric, advancing the main looper's clock by hand, and wires the shared
 * analytics session to it. The test reads back what the session logged under its tag through
 * ShadowLog. The single test initializes the session with client data, creates a session for a VOD
 * asset, attaches the player and plays. It then changes the stream URL twice, stops, and cleans
 * up.
 */
package com.sky.playerframework.player.conviva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.Player;
import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The Conviva session the player feeds: metadata, the attached engine's state, errors, cleanup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsSessionProviderTest {

    private static List<String> conviva() {
        // Collects only messages logged under that tag, in logging order, so the assertions can
        // index the first and last entries.
        return ShadowLog.getLogsForTag("Conviva").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void sessionReportsContentAndPlayerStateUntilCleanedUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Player player = new Player(activity) {
            @Override
            protected String getLicenceBuffer() {
                return "";
            }
        };
        activity.setContentView(player);
        assertTrue(player.initialize());

        AnalyticsSession session = AnalyticsSessionProvider.getInstance();
        session.initialize(ClientData.newBuilder().setPlayerName("SkyKidsPlayer").setClientKey("key-1")
                .setGatewayUrl("http://127.0.0.1:1/conviva").setDeviceId("device-9").setAppVersion("2.1").build(), activity);
        session.createSession(AnalyticsData.newBuilder().setLive(false).setAssetId("ep42").setContentName("Ep 42")
                .setContentType("episode").setDuration(600).build());
        session.attachStreamer(player);
        player.play(new PlaybackParams("http://127.0.0.1:1/vod/ep42.m3u8", ContentType.VOD_OTT));
        // Three seconds of looper time let playback reach the playing state, which the log must
        // show, before the URL updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // When the part after the local host is itself a full URL, the session is expected to
        // report that inner URL; a plain path, as in the next call, is reported unchanged.
        session.updateStreamUrl("http://localhost:8080/http://127.0.0.1:1/vod/ep42.m3u8");
        session.updateStreamUrl("http://localhost:8080/vod/ep42.m3u8");
        player.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        session.cleanupSession();
        player.shutdown();

        List<String> log = conviva();
        // The creation line must come first and carry the asset, player name, duration 600, VOD
        // stream type and device id from the builders above.
        assertTrue(log.get(0), log.get(0).startsWith("createSession 0 gateway=http://127.0.0.1:1/conviva assetName="));
        assertTrue(log.get(0), log.get(0).contains("application=SkyKidsPlayer") && log.get(0).contains("duration=600 streamType=VOD")
                && log.get(0).contains("deviceid=device-9"));
        assertEquals("attachPlayer 0 duration=600", log.get(1));
        assertTrue(log.toString(), log.contains("playerState PLAYING"));
        assertTrue(log.toString(), log.contains("updateContentMetadata 0 streamUrl=http://127.0.0.1:1/vod/ep42.m3u8"));
        assertTrue(log.toString(), log.contains("updateContentMetadata 0 streamUrl=http://localhost:8080/vod/ep42.m3u8"));
        // Checked as the very last line, so nothing may be logged under the tag after cleanup, not
        // even during shutdown.
        assertEquals("cleanupSession 0", log.get(log.size() - 1));
    }
}
