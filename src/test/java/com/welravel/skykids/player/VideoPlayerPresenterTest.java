/*
 * Plays episodes through the tablet video presenter with the real engine view under Robolectric.
 * setUp wires the presenter with immediate schedulers, a playback resolver that returns whatever
 * `streamUrl` the test set, and a reflective `PlayerView` that forwards engine calls to `engine`
 * while recording states and shown errors. Each test sets `streamUrl` before `openVideo`, because
 * the resolver reads it only when the presenter asks for playback. Each test then advances the
 * paused main looper with `play`, so the engine's posted work runs in simulated time. The checks
 * cover the state sequence, the resume position saved in `positions`, and the number of errors
 * shown.
 */
package com.welravel.skykids.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.common.player.dispatch.PlayerEventDispatcher;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.analytics.ErrorReporter;
import com.welravel.skykids.analytics.NoOpMediaTracker;
import com.welravel.skykids.analytics.NoOpPlayerTracker;
import com.welravel.skykids.analytics.NoOpVideoTracker;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.comscore.NoOpComscoreApi;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.player.nexplayer.NexPlayerView;
import com.welravel.skykids.player.secondscreen.DisplayManagerDetector;
import com.welravel.skykids.player.secondscreen.HdmiDetector;
import com.welravel.skykids.player.secondscreen.ScreenDetectorAggregator;
import com.welravel.skykids.player.secondscreen.WifiP2pDetector;
import com.welravel.skykids.player.secondscreen.WirelessDisplayDetector;
import com.welravel.skykids.prefs.SharedPrefsStore;
import com.welravel.skykids.util.Analytics;
import com.welravel.skykids.util.DeviceInfo;
import com.welravel.skykids.videoplayer.LastVideoPositionTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import stubserver.Backends;

/**
 * The tablet player's presenter and its state machine driving the NexPlayer view (over the engine
 * stand-in), with a player view that passes its calls on to the engine as VideoPlayerView does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerPresenterTest {

    /**
     * Every state the presenter passes to `setState`, in call order. The first test compares the
     * whole list, so any extra intermediate state fails it.
     */
    private final List<PlayerState> states = new ArrayList<>();
    /**
     * Every `ErrorModel` the presenter asks the view to show; a stream that cannot be opened must
     * add exactly one.
     */
    private final List<ErrorModel> errors = new ArrayList<>();
    /**
     * Null until a test sets it. It is read afresh each time the presenter resolves playback.
     */
    private String streamUrl;
    private NexPlayerView engine;
    /**
     * The same tracker is handed to the presenter, so the test reads back exactly what the
     * presenter saved, keyed by episode id and persona id.
     */
    private LastVideoPositionTracker positions;
    private VideoPlayerPresenter presenter;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        engine = new NexPlayerView(app);
        positions = new LastVideoPositionTracker(new SharedPrefsStore(app));
        // Position lookups below use "p1" because the persona repository stub answers this persona
        // to every call returning a Persona.
        Persona persona = new Persona("p1", "Ann", null, 0L, null, false, null);
        AnalyticsTracker tracker = new AnalyticsTracker(app, new DeviceInfo(app), path -> { });
        tracker.setPersonaSource(() -> null);
        // The three immediate schedulers run the presenter's Rx chains synchronously on the
        // calling thread, so only the engine's own looper work needs advancing. The `Analytics`
        // stub answers only defaults.
        presenter = new VideoPlayerPresenter(view(), new PlaybackResolverForTest(), new ScreenDetectorAggregator(
                new WifiP2pDetector(app), new HdmiDetector(app), new WirelessDisplayDetector(app), new DisplayManagerDetector(app)),
                new ErrorResolver(new ErrorReporter(tracker), new StubSession().configRepository), tracker, stub(Analytics.class, null),
                Schedulers.immediate(), Schedulers.immediate(), Schedulers.immediate(),
                new VolumeController((AudioManager) app.getSystemService(AudioManager.class)), stub(PersonaRepository2.class, persona),
                new DeviceInfo(app), NoOpMediaTracker.INSTANCE, (name, version) -> NoOpPlayerTracker.INSTANCE,
                NoOpVideoTracker.INSTANCE, new NoOpComscoreApi(), positions, new PlayerEventDispatcher());
        // Every test opens its videos on a presenter that has already been started.
        presenter.onLifecycleStart();
    }

    private class PlaybackResolverForTest implements com.welravel.skykids.common.drm.PlaybackResolver {
        /**
         * `Observable.just` captures `streamUrl` at call time, so changing the field after
         * `openVideo` does not affect an item already being resolved.
         */
        @Override public Observable<String> resolvePlayback(PlayerItem item) { return Observable.just(streamUrl); }
        @Override public void reset() { }
    }

    /** An interface whose calls do nothing, answering its type's default (or the given value). */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Object answer) {
        // Answers `answer` whenever it fits the method's return type, otherwise the type's
        // default. For example, a `PersonaRepository2` method returning Persona gets the persona,
        // while one returning boolean gets false. With a null answer `isInstance` is always false,
        // so every call gets a default. `equals`, `hashCode` and `toString` also reach this
        // handler.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getReturnType().isInstance(answer) ? answer : defaultOf(method.getReturnType()));
    }

    /**
     * A proxy may not return null for a primitive return type without failing on unboxing, hence
     * the zero values. `Observable.never()` gives subscribers a stream that stays silent instead
     * of a null.
     */
    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == Observable.class) return Observable.never();
        return null;
    }

    /** The player view: the engine calls go to the NexPlayer view as VideoPlayerView sends them. */
    private VideoPlayerPresenter.PlayerView view() {
        // Dispatches by method name alone, so all overloads sharing a name take the same case.
        // Arguments are cast to the type the engine call takes. Names not listed answer the return
        // type's default through `defaultOf`.
        return (VideoPlayerPresenter.PlayerView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VideoPlayerPresenter.PlayerView.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setTitle": engine.setTitle((String) args[0]); return null;
                        case "setResumePosition": engine.setResumePosition((Integer) args[0]); return null;
                        case "setVideoPlayerListener": engine.setPlayerListener((com.welravel.skykids.player.nexplayer.PlayerListener) args[0]); return null;
                        case "stopPlayer": engine.hide(); return null;
                        case "closePlayer": engine.show(); return null;
                        case "pausePlayer": engine.pause(); return null;
                        case "canResume": return engine.canResume();
                        case "setSeekPosition": engine.seekTo((Integer) args[0]); return null;
                        case "getStreamInfo": return engine.getStreamInfo();
                        case "getPlayerName": return engine.getPlayerName();
                        case "getPlayerVersion": return engine.getPlayerVersion();
                        case "getVideoItemDuration": return engine.getVideoDuration();
                        // Recording here rather than forwarding is what fills `states` for the
                        // assertions.
                        case "setState": states.add((PlayerState) args[0]); return null;
                        case "show": errors.add((ErrorModel) args[0]); return null;
                        default: return defaultOf(method.getReturnType());
                    }
                });
    }

    /**
     * Builds a fresh item on each call, so the resume position checked in the first test comes
     * from the tracker, not from a reused object.
     */
    private static EpisodeItem episode(String id) {
        return EpisodeItem.fromEpisode(new Episode(id, "Bears", "Bears at Sea", 1, 600_000, 660, "Milkshake",
                Collections.emptyMap(), true, 1_500_000L, 0L, "U", "Bears", 0L, 1, "series-bears-1", "bears", Collections.emptyList(), 0));
    }

    private static void play(Duration time) {
        // `idleFor` moves the paused main looper's clock forward by `time`, running every task
        // that falls due. Playback progress is therefore simulated, and five seconds here take no
        // real five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void anEpisodePlaysToItsEndThenResumesWhereItWasLeft() {
        streamUrl = Backends.start().baseUrl() + "/files/vod/ep42.m3u8";
        presenter.openVideo(episode("ep-bears-1-1"), true);
        play(Duration.ofSeconds(5));
        // After five simulated seconds the presenter must have gone through loading and opening to
        // playing, with no other state between.
        assertEquals(PlayerState.PLAYING, presenter.getViewState());
        assertEquals(List.of(PlayerState.LOADING, PlayerState.OPENING, PlayerState.PLAYING), states);

        // Closing saves the position reached. Playing 5 s gives about 5 000, which the 4 000–6 000
        // window below allows for, so the value is in milliseconds.
        presenter.closeVideo();
        play(Duration.ofSeconds(1));
        assertEquals(PlayerState.INITIAL, presenter.getViewState());
        int left = positions.getVideoPosition("ep-bears-1-1", "p1");
        assertTrue("position saved: " + left, left >= 4_000 && left <= 6_000);

        EpisodeItem again = episode("ep-bears-1-1");
        // Reopening the same id must pick up the saved position into the new item's resume
        // position and play from there.
        presenter.openVideo(again, true);
        play(Duration.ofSeconds(1));
        assertEquals(PlayerState.PLAYING, presenter.getViewState());
        assertEquals(left, (int) again.getResumePosition());
        // Eleven more simulated minutes take playback to its end. The presenter returns to INITIAL
        // and the saved position drops back to 0.
        play(Duration.ofMinutes(11));
        assertEquals(PlayerState.INITIAL, presenter.getViewState());
        assertEquals(0, positions.getVideoPosition("ep-bears-1-1", "p1"));
    }

    @Test
    public void aSeekBarDragWithNoAnalyticsServiceSeeksAndPlaysOn() {
        streamUrl = Backends.start().baseUrl() + "/files/vod/ep42.m3u8";
        presenter.openVideo(episode("ep-bears-1-3"), true);
        play(Duration.ofSeconds(2));
        // A seek bar drag as the player view passes it on; no Conviva service was set on the engine.
        engine.beginSeek(2_000);
        presenter.seekTo(300_000);
        engine.endSeek();
        play(Duration.ofSeconds(1));
        assertEquals(PlayerState.PLAYING, presenter.getViewState());
    }

    @Test
    public void aStreamThatCannotBeOpenedShowsOneErrorAndCloses() {
        // A URL the engine cannot open. Five simulated seconds leave time for the failure, which
        // must produce exactly one error and return the presenter to INITIAL.
        streamUrl = "rtsp://127.0.0.1/none";
        presenter.openVideo(episode("ep-bears-1-2"), true);
        play(Duration.ofSeconds(5));
        assertEquals(1, errors.size());
        assertEquals(PlayerState.INITIAL, presenter.getViewState());
    }
}
