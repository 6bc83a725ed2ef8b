/*
 * Drives the linear event boundary detector by hand. The test player's first listener receives
 * timed metadata whose text tag holds a TTML paragraph: a begin offset, plus a programme
 * description in a span. The detector fires the boundary on the main looper that many milliseconds
 * after the metadata arrives, so advancing Robolectric's looper clock shows exactly when the
 * callback fires. Each programme id is reported once, the id is still read after an empty span,
 * and stop removes the detector's player listener.
 */
package com.sky.playerframework.player.coreplayer.common.player.timedevents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sky.playerframework.player.coreplayer.TestPlayer;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetadata;
import com.sky.playerframework.player.coreplayer.common.player.PlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Timed events: programme boundaries carried as TTML in the stream's timed metadata. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinearEventBoundaryDetectorTest {

    /**
     * Builds metadata for one programme. begin sets the delay and presentId sets the id, while the
     * span always lists audio language en, which the callback prints as [en].
     */
    private static TimedMetadata ttml(String begin, String presentId) {
        TimedMetadata metadata = new TimedMetadata();
        metadata.putTag("text", "<tt><body><div><p begin=\"" + begin + "\" end=\"3600s\"><span>p.id=" + presentId
                + ", p.a1.id=en, p.st=1700000000, p.dur=3600</span></p></div></body></tt>");
        return metadata;
    }

    @Test
    public void boundaryIsReportedAtItsBeginOffsetOncePerProgramme() {
        TestPlayer player = new TestPlayer();
        List<String> boundaries = new ArrayList<>();
        LinearEventBoundaryDetector detector = new LinearEventBoundaryDetector(new PlayerConfig());
        detector.setup(new EventBoundaryDetector.Callback() {
            @Override public void onEventBoundary(EventData event) { boundaries.add(event.getPresentId() + " " + event.getAudioLanguages()); }
            @Override public void onEventMissed() { boundaries.add("missed"); }
        }, player);
        detector.start();

        player.listeners.get(0).onTimedMetadata(ttml("00:00:02.000", "A1"));
        // At 1900 ms of the 2000 ms offset nothing has fired; 200 ms more passes the offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_900));
        assertEquals(List.of(), boundaries);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("A1 [en]"), boundaries);

        // A1 is not reported a second time, but B2 at 1s is, so within 2 s only B2 is added.
        player.listeners.get(0).onTimedMetadata(ttml("500ms", "A1"));
        player.listeners.get(0).onTimedMetadata(ttml("1s", "B2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("A1 [en]", "B2 [en]"), boundaries);

        // An empty span before the programme's own does not hide it.
        TimedMetadata metadata = new TimedMetadata();
        metadata.putTag("text", "<tt><body><div><p begin=\"1s\" end=\"3600s\"><span></span><span>p.id=C3, p.a1.id=en, "
                + "p.st=1700000000, p.dur=3600</span></p></div></body></tt>");
        player.listeners.get(0).onTimedMetadata(metadata);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("A1 [en]", "B2 [en]", "C3 [en]"), boundaries);

        detector.stop();
        // Stop unregisters the detector, leaving the player with no listeners.
        assertEquals(List.of(), player.listeners);
    }
}
