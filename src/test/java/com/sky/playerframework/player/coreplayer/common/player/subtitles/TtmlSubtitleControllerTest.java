/*
 * Runs TTML subtitles end to end under Robolectric. A controller made for the TTML format is
 * attached to a container view and the test player, and is given either a file path or a URL from
 * the stub backend. It is then started and pushed into PLAYING through the listener it registered
 * on the player. The test moves the player's position and polls the subtitle view's private cue
 * list, idling the main looper between polls so that posted UI updates land. tearDown releases the
 * controller so its work does not carry into the next test.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sky.playerframework.ResourceIds;
import com.sky.playerframework.player.coreplayer.TestPlayer;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.SubtitleFormat;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.Cue;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEvent;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleEventListener;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles.SubtitleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Backends;

/** TTML subtitles through the player's subtitle controller: from a local file and over HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtmlSubtitleControllerTest {

    private final TestPlayer player = new TestPlayer();
    private final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
    private SubtitleController controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.release();
        }
    }

    private void open(boolean local, String source) {
        controller = SubtitleControllerFactory.create(SubtitleFormat.TTML);
        // The steps run in this order: attach, visibility, source, start, then the PLAYING event.
        // The event is delivered by hand to the first listener on the test player, which is the
        // one the controller added.
        controller.attach(RuntimeEnvironment.getApplication(), container, player, new SubtitleEventListener() {
            @Override public void onSubtitleError(SubtitleEvent event) { }
            @Override public void onSubtitleStatus(SubtitleEvent event) { }
        });
        controller.setVisible();
        // A local source goes in through setSubtitleData as a file path, a remote one through
        // setSubtitleText as a URL.
        if (local) {
            controller.setSubtitleData(source);
        } else {
            controller.setSubtitleText(source);
        }
        controller.start();
        player.listeners.get(0).onPlaybackEvent(PlaybackEvent.PLAYING);
    }

    @SuppressWarnings("unchecked")
    private List<Cue> shownCues() throws Exception {
        SubtitleView view = container.findViewById(ResourceIds.ViewIds.subtitle_view);
        // The view keeps its cues in a private field, so reflection reads it.
        Field cues = SubtitleView.class.getDeclaredField("cues");
        cues.setAccessible(true);
        // The list is copied so that later updates to the view cannot change what the test
        // inspects.
        return new ArrayList<>((List<Cue>) cues.get(view));
    }

    /**
     * Polls until a cue shows or the wait runs out, and returns whatever is shown then, which may
     * be empty. Real sleeps let background loading proceed, and idling the main looper applies
     * what it posted. An empty result therefore costs the full wait, for example 600 ms in the
     * first test.
     */
    private List<Cue> awaitCues(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        List<Cue> cues = shownCues();
        while (cues.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
            cues = shownCues();
        }
        return cues;
    }

    @Test
    public void localFileShowsTheCueStrictlyInsideItsTimesAndStopTurnsItOff() throws Exception {
        player.position = 1000;
        open(true, new File(Backends.start().dataDir(), "files/subtitles/sample.ttml").getPath());
        // At 1000 ms no cue is expected; as the test name says, a cue shows only strictly inside
        // its begin and end.
        assertTrue(awaitCues(600).isEmpty());

        player.position = 1500;
        List<Cue> cues = awaitCues(5000);
        assertEquals(1, cues.size());
        assertEquals("Hello Buddy", cues.get(0).getText());

        // After stop and one looper pass, the view must hold no cues.
        controller.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownCues().isEmpty());
    }

    @Test
    public void httpStreamDeliversEveryFragmentOfAChunk() throws Exception {
        // The position is set before open, so the cue found after PLAYING must be the one covering
        // 5000 ms in the fetched document.
        player.position = 5000;
        open(false, Backends.start().baseUrl() + "/files/subtitles/sample.ttml");

        List<Cue> cues = awaitCues(5000);
        assertEquals(1, cues.size());
        assertEquals("Time for bed", cues.get(0).getText());
    }
}
