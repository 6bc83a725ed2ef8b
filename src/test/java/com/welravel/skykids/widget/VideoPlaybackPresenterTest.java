/*
 * Unit test of VideoPlaybackPresenter with a dynamic-proxy view. Each call on the proxy is logged
 * as text ("name arg…", items by id), and each Observable method gets a test-driven PublishSubject
 * keyed by its method name. After lifecycle start the test feeds events through those subjects. It
 * compares the calls since the last check, collected by take(), with the expected sequence: first
 * item playing, up-next card on completion, next item on tap, reset after the last.
 */
package com.welravel.skykids.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.play.AnalyticsTracker;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.player.EpisodeItem;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.PlayerState;
import com.welravel.skykids.util.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The inline player's presenter over the served config (up next and age badges on): it plays a new
 * list's first item, offers the next one on the up-next card when a video ends, plays the card's
 * item when tapped, and goes back to the thumbnail after the last one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlaybackPresenterTest {

    /**
     * Calls logged since the last take(), e.g. "playVideo e1 true".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * One subject per view method name, made on first use by either the presenter's subscription
     * or the test's event() call, so both share it.
     */
    private final Map<String, PublishSubject<Object>> events = new HashMap<>();

    @Test
    public void playsTheQueueAndOffersTheNextItemWhenAVideoEnds() {
        StubSession session = new StubSession();
        session.config();
        // Unused collaborators are null or do-nothing proxies. The immediate scheduler handles
        // each event before onNext returns, so take() sees its effects right after.
        VideoPlaybackPresenter presenter = new VideoPlaybackPresenter(view(), null, noOp(AnalyticsTracker.class),
                noOp(Analytics.class), null, null, session.configRepository, Schedulers.immediate(), null, System::currentTimeMillis);
        PlayerItem first = item("e1");
        PlayerItem second = item("e2");
        // Started first so the presenter subscribes to the view's subjects; a PublishSubject drops
        // items pushed with no subscriber.
        presenter.onLifecycleStart();

        presenter.setVideos(Arrays.asList(first, second), true);
        // The age rating "12" comes from the episode built in item(); the first item starts
        // playing.
        assertEquals(Arrays.asList("resetControls", "hidePlayer", "showAgeRating 12", "playVideo e1 true"), take());

        event("onPlaybackCompleted").onNext(null);
        // Completion of e1 plays e2 with the up-next overlay rather than switching at once.
        assertEquals(Collections.singletonList("playVideoWithOverlay e2 false true"), take());

        // The tap carries the card's item, and the presenter plays it like a fresh list.
        event("onPlayNextClicked").onNext(second);
        assertEquals(Arrays.asList("resetControls", "hidePlayer", "showAgeRating 12", "playVideo e2 true"), take());
        assertEquals(second, presenter.getCurrentVideo());

        event("onPlaybackCompleted").onNext(null);
        // After the last item ends, the player is only reset; nothing further is queued.
        assertEquals(Collections.singletonList("resetPlayer"), take());
        assertFalse(presenter.collapsePlayer());
    }

    private List<String> take() {
        // Copies, then clears, so each check sees only the calls since the previous one.
        List<String> taken = new ArrayList<>(calls);
        calls.clear();
        // remove(Object) drops only the first "isExpanded"; the expected lists contain none.
        taken.remove("isExpanded");
        return taken;
    }

    private PublishSubject<Object> event(String name) {
        return events.computeIfAbsent(name, n -> PublishSubject.create());
    }

    /** Records the presenter's calls; each stream of the view is a subject the test drives. */
    private VideoPlaybackPresenter.PresenterView view() {
        return (VideoPlaybackPresenter.PresenterView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VideoPlaybackPresenter.PresenterView.class}, (proxy, method, args) -> {
                    // View streams are the subjects the test pushes into, looked up by method
                    // name.
                    if (method.getReturnType() == Observable.class) {
                        return event(method.getName());
                    }
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        // Items appear by id, other arguments by their string form:
                        // playVideo(first, true) becomes "playVideo e1 true".
                        call.append(' ').append(arg instanceof PlayerItem ? ((PlayerItem) arg).getId() : arg);
                    }
                    calls.add(call.toString());
                    // Boolean queries such as isExpanded answer false, and are still logged.
                    if (method.getReturnType() == boolean.class) {
                        return false;
                    }
                    // The player state is always INITIAL; other methods return null.
                    return method.getReturnType() == PlayerState.class ? PlayerState.INITIAL : null;
                });
    }

    private static <T> T noOp(Class<T> type) {
        // Every method returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null));
    }

    private static PlayerItem item(String id) {
        // The first argument becomes the item's id, and "12" is the rating shown by showAgeRating.
        return EpisodeItem.fromEpisode(new Episode(id, "Bears", "Bears at Sea", 1, 600_000, 660, "Milkshake",
                Collections.emptyMap(), false, 0, 0, "12", "bears", 0, 1, "s1", "p1", Collections.emptyList(), 0));
    }
}
