/*
 * Drives one VideoPlayerPresenter through a whole episode, using a real Player view in a
 * Robolectric activity, a dynamic-proxy screen that logs what it is asked to show, and
 * hand-written resolver and position-tracker callbacks. The presenter's Rx work runs on immediate
 * schedulers. Anything the player posts to the main looper only runs when run() advances that
 * looper's clock. The test then reads three logs: the states list fed by the view model, the calls
 * list fed by the screen proxy and the position tracker, and the resolved list fed by the playback
 * resolver.
 */
package com.welravel.skykids.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sky.playerframework.player.addons.config.ConfigFactory;
import com.sky.playerframework.player.addons.externaldisplaycheck.ExternalDisplayCheckPresenter;
import com.sky.playerframework.player.coreplayer.Player;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.display.RouteTrackerFactory;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.analytics.ErrorReporter;
import com.welravel.skykids.analytics.NoOpMediaTracker;
import com.welravel.skykids.analytics.NoOpVideoTracker;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.drm.PlaybackResolver;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.model.persona.Gender;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.comscore.NoOpComscoreApi;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.util.DeviceInfo;
import com.welravel.skykids.util.TitleFormatter;
import com.welravel.skykids.util.VersionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The phone player's presenter playing a list of episodes through the framework's player view (over
 * the engine stand-in): play, pause from the footer button, a seek near the end, the up next prompt
 * and its tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerPresenterTest {

    /**
     * Ordered log of screen calls ("preview …", "up next …", "go to […]", "finish", "error …") and
     * of saved positions ("left … for …"); the final assertion checks its last three entries.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Every playback event the view model emits, in order; the test only ever checks the last one.
     */
    private final List<PlaybackEvent> states = new ArrayList<>();
    /**
     * Handed out as the screen's up-next tap stream, so onNext here is a tap that reaches the
     * presenter at once.
     */
    private final PublishSubject<Unit> upNextClicks = PublishSubject.create();
    /**
     * Content ids in the order the presenter asked the resolver for a playback URL.
     */
    private final List<String> resolved = new ArrayList<>();
    /**
     * Position from the most recent trackVideoPosition call; stays 0 if the presenter never saves
     * one.
     */
    private int leftAt;

    /**
     * Episodes differ only in their first argument, which the screen proxy reads back as the asset
     * id: episode("ep-2") is logged as "go to [ep-2]".
     */
    private static Episode episode(String id) {
        return new Episode(id, "Bears", "Bears at Sea", 1, 600_000, 600, "Milkshake", Collections.emptyMap(), true,
                1_500_000L, 0L, "U", "Bears", 0L, 1, "series-bears-1", "bears", Collections.emptyList(), 0);
    }

    /**
     * Advances the main looper's clock by the given time and runs every task due in it, so delayed
     * player work fires without real waiting.
     */
    private static void run(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void episodePlaysPausesAndOffersTheNextOneNearItsEnd() {
        // setup() takes the activity through create, start and resume, so the Player below gets a
        // live window once it is set as content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The vendor's licence file is not in the tree; the stand-in engine checks none.
        Player player = new Player(activity) {
            @Override protected String getLicenceBuffer() { return ""; }
        };
        activity.setContentView(player);
        // The same view model fills two of the presenter's constructor arguments below.
        VideoPlayerViewModel viewModel = new VideoPlayerViewModel();
        // Subscribed before the presenter is created or started, so the states it reports from the
        // first frame on are recorded.
        viewModel.onPlayerPlaybackStateChanged().subscribe(states::add);
        // Records each content id asked for and answers with a single URL built from that id;
        // reset() does nothing.
        PlaybackResolver resolver = new PlaybackResolver() {
            @Override public Observable<String> resolvePlayback(PlayerItem item) {
                resolved.add(item.getContentId());
                return Observable.just("http://127.0.0.1:1/vod/" + item.getContentId() + ".m3u8");
            }
            @Override public void reset() { }
        };
        // config() runs before configRepository is passed to the error resolver and the presenter
        // below.
        StubSession session = new StubSession();
        session.config();
        // The trailing lambda ignores every path it is given.
        AnalyticsTracker tracker = new AnalyticsTracker(activity, new DeviceInfo(activity), path -> { });
        Persona persona = new Persona("p1", "Ann", Gender.FEMALE, 0L, null, false, null);
        tracker.setPersonaSource(() -> persona);
        // Three Schedulers.immediate() arguments make the presenter's Rx chains run on the calling
        // thread, so the effect of a tap is logged before onNext returns. The PersonaRepository2
        // proxy returns the same Persona from every method.
        VideoPlayerPresenter presenter = new VideoPlayerPresenter(view(activity), new VersionProvider(),
                new ExternalDisplayCheckPresenter(RouteTrackerFactory.createTracker(false)), player,
                new ErrorResolver(new ErrorReporter(tracker), session.configRepository), viewModel,
                List.of(episode("ep-1"), episode("ep-2")), null, NoOpVideoTracker.INSTANCE, NoOpMediaTracker.INSTANCE,
                resolver, viewModel, Schedulers.immediate(),
                tracker, session.configRepository,
                Schedulers.immediate(), Schedulers.immediate(), ConfigFactory.create(true), new NoOpComscoreApi(), 0,
                (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PersonaRepository2.class},
                        (proxy, method, args) -> persona), null, new VideoPositionTracker() {
                    // No saved position for any video or persona.
                    @Override public int getVideoPosition(String videoId, String personaId) { return 0; }
                    // Called when the presenter saves how far a video got; the log entry names the
                    // video and persona so the final assertion can check both.
                    @Override public void trackVideoPosition(VideoPositionTrackerData data) {
                        calls.add("left " + data.getVideoId() + " for " + data.getPersonaId());
                        leftAt = data.getPosition();
                    }
                }, new TitleFormatter("%1$s. %2$s"));

        // Create then start, the order Android calls them in.
        presenter.onLifecycleCreate();
        presenter.onLifecycleStart();
        // Two seconds of looper time let the player load the first item and report PLAYING.
        run(Duration.ofSeconds(2));
        // Only ep-1 is resolved at start; ep-2 is not asked for by the time the first episode
        // plays.
        assertEquals(List.of("ep-1"), resolved);
        assertEquals(PlaybackEvent.PLAYING, states.get(states.size() - 1));
        // The presenter hid the preview image, logged as setPreviewImageVisibility(false).
        assertTrue(calls.contains("preview false"));

        // The footer's play/pause button reports its press to the player presenter.
        viewModel.getBasicPlayerControlListener().onPositionChanged();
        // Gives the player a second to report the pause.
        run(Duration.ofSeconds(1));
        assertEquals(PlaybackEvent.PAUSED, states.get(states.size() - 1));
        viewModel.getBasicPlayerControlListener().onPositionChanged();
        run(Duration.ofSeconds(1));
        assertEquals(PlaybackEvent.PLAYING, states.get(states.size() - 1));
        // The list is the failure message; no up next prompt may appear while mid-episode.
        assertTrue(calls.toString(), !calls.contains("up next ep-2"));

        // The buddy handle let go 15 s before the end: the next episode is offered, and its tap
        // opens the rest of the list.
        viewModel.setBuddyHandleReleased(585_000);
        // Lets the player act on the seek and report its position near the end.
        run(Duration.ofSeconds(2));
        assertTrue(calls.toString(), calls.contains("up next ep-2"));
        // The tap is handled synchronously on the immediate schedulers, so the next assertion
        // needs no run().
        upNextClicks.onNext(Unit.INSTANCE);
        // Order matters: ep-1's position is saved for persona p1, then the screen opens the
        // remaining list [ep-2], then it closes.
        assertEquals(List.of("left ep-1 for p1", "go to [ep-2]", "finish"), calls.subList(calls.size() - 3, calls.size()));
        // The saved position is at or past the release point of 585 000; the value is the failure
        // message.
        assertTrue(String.valueOf(leftAt), leftAt >= 585_000);
    }

    /** The player screen: records what the presenter shows and hands out the up next taps. */
    private VideoPlayerPresenter.View view(Activity activity) {
        // Dispatches on method name only. Any method not listed returns null.
        return (VideoPlayerPresenter.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VideoPlayerPresenter.View.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        // The same subject the test pushes taps into.
                        case "onUpNextClicked": return upNextClicks;
                        // Streams that never emit, so no touch, back press or system UI change
                        // reaches the presenter.
                        case "onTouch": case "onBackClicked": case "onSystemUiVisibilityChanged": return Observable.never();
                        case "setupExternalDisplayChecker":
                            ((ExternalDisplayCheckPresenter) args[0]).a((ExternalDisplayCheckPresenter.Callback) args[1], activity);
                            return null;
                        case "setPreviewImageVisibility": calls.add("preview " + args[0]); return null;
                        case "showUpNext": calls.add("up next " + ((PlayerItem) args[0]).getContentId()); return null;
                        case "goToVideoPlayer":
                            List<String> ids = new ArrayList<>();
                            // Reduces the episode list to asset ids for the log, e.g.
                            // [episode("ep-2")] becomes "go to [ep-2]".
                            for (Object e : (List<?>) args[0]) ids.add(((Episode) e).getAssetId());
                            calls.add("go to " + ids); return null;
                        case "finish": calls.add("finish"); return null;
                        case "showError": calls.add("error " + args[0]); return null;
                        default: return null;
                    }
                });
    }
}
