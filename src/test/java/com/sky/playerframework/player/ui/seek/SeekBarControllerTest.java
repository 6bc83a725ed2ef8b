/*
 * Checks how live-restart seek bounds are built from programme event data, the last buffer event
 * and a clock the test sets. The first test feeds the controller its content type, playing state,
 * buffer callbacks and event data in sequence. It checks both the bounds the controller holds and
 * the ones it pushes to its listener. The second test calls the restart tracker directly and moves
 * the clock past the programme end.
 */
package com.sky.playerframework.player.ui.seek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.common.player.BufferInfo;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;
import com.sky.playerframework.player.ui.control.PlayerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Seek-bar bounds for live restart, from the programme's event data and the player's buffer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SeekBarControllerTest {

    private static final long START_SECONDS = 1_700_000_000L;
    private static final long LEAD = 60_000;
    /**
     * Read by the tracker's clock supplier, so a test moves time by assigning it before the call
     * that needs it.
     */
    private long now;
    private final List<String> controlCalls = new ArrayList<>();
    private final List<SeekBounds> bounds = new ArrayList<>();
    /**
     * Records each control method name; int methods get 0 and all others null, so only which calls
     * were made matters.
     */
    private final PlayerControl control = (PlayerControl) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{PlayerControl.class}, (proxy, method, args) -> {
                controlCalls.add(method.getName());
                return method.getReturnType() == int.class ? 0 : null;
            });

    private static EventData programme(String end, int durationSeconds) {
        EventData data = new EventData();
        data.setEndTime(end);
        data.setProgrammeStartTime(START_SECONDS);
        data.setProgrammeDuration(durationSeconds);
        return data;
    }

    private static BufferInfo buffer(int position, int end) {
        return BufferInfo.builder().setPosition(position).setBufferStart(0).setBufferEnd(end).build();
    }

    private SeekBarController restartController() {
        // The same LEAD is passed for both lead values, and every bounds object the controller
        // pushes lands in the bounds list.
        SeekBarController controller = new SeekBarController(new RestartTracker(() -> now, LEAD, LEAD), control, bounds::add);
        controller.onPlaybackParamsChanged(null, new PlaybackParams("http://127.0.0.1/live.m3u8", ContentType.LINEAR_RESTART_OTT));
        controller.onPlaybackEvent(PlaybackEvent.PLAYING);
        return controller;
    }

    @Test
    public void liveRestartBoundsFollowTheBufferAndTheProgrammeBoundary() {
        now = START_SECONDS * 1000 + 1_800_000;
        SeekBarController controller = restartController();
        controller.onDrmCallback(buffer(500_000, 1_000_000));
        // Without programme event data there are no bounds yet, even though a buffer event has
        // arrived.
        assertNull(controller.getSeekBounds());

        controller.onEventData(programme("3600s", 3600));
        controller.onDrmCallback(buffer(500_000, 1_000_000));
        // The maximum is 50 below the buffer end (1_000_000 - 50 = 999_950). The flag is false
        // because the hour-long programme started only 30 minutes before now.
        assertEquals(new SeekBounds(0, 999_950, false), controller.getSeekBounds());
        // 3_720_000 equals the 3_600_000 ms programme plus both 60_000 ms leads.
        assertEquals(3_720_000, controller.getPosition());
        assertEquals(List.of("showPauseButton"), controlCalls);

        controller.onEventData(programme("3600s", 3600));
        controller.onDrmCallback(buffer(600_000, 1_000_000));
        // The buffer position moved but the bounds did not change, so the listener was not called
        // again.
        assertEquals(1, bounds.size());

        // An 1800 s programme that began 1_800_000 ms before now has ended, so the new event data
        // alone pushes bounds with the flag set.
        controller.onEventData(programme("3600s", 1800));
        assertEquals(2, bounds.size());
        assertEquals(new SeekBounds(0, 999_950, true), bounds.get(1));
    }

    @Test
    public void finishedProgrammeBlocksPlayNearTheMinimumAndExpiredLicenceHasNoWindow() {
        RestartTracker tracker = new RestartTracker(() -> now, LEAD, LEAD);
        tracker.setContentType(ContentType.LINEAR_RESTART_OTT);
        tracker.updateWithProgress(programme("3600s", 3600));
        // Content type, progress and last buffer event are all set before bounds are built.
        tracker.setLastEvent(buffer(0, 5_000_050));
        long assetEnd = START_SECONDS * 1000 + 3_600_000;

        now = assetEnd + 10_000;
        SeekBounds finished = tracker.buildSeekBounds();
        // Ten seconds after the asset end the minimum is 10_000, and the maximum is again 50 below
        // the buffer end.
        assertEquals(new SeekBounds(10_000, 5_000_000, true), finished);
        assertEquals(10_000, finished.clampSeekPosition(0));
        assertEquals(5_000_000, finished.clampSeekPosition(6_000_000));
        // A target 1_000 above the minimum is refused, while one 3_000 above is allowed.
        assertEquals(false, finished.canSeekTo(11_000));
        assertEquals(true, finished.canSeekTo(13_000));

        now = assetEnd + 3_720_000;
        // At 3_720_000 past the asset end both ends are -1, so no window is left.
        assertEquals(new SeekBounds(-1, -1, true), tracker.buildSeekBounds());

        tracker.setContentType(ContentType.VOD_OTT);
        // Non-restart content gets unbounded seeking, whatever programme data the tracker holds.
        assertEquals(SeekBounds.unbounded(), tracker.buildSeekBounds());
    }
}
