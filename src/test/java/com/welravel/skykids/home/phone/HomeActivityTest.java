/*
 * Opens the phone HomeActivity the way the splash screen does after signing in user-kids-1,
 * against the stubserver backends, and checks its lists. It reads each list through its
 * BaseAdapter's items, joined into one string, so every check is a substring or regex match on the
 * items' toString output. The tap helper waits for text to appear, scrolls to it, lets the main
 * looper settle, clicks, and settles again. Some tests replace the backend's next answer to force
 * a malformed mix or a failed search. Other tests follow taps into the player, the game, a show,
 * the channels and search tabs, and the toolbar's screens.
 */
package com.welravel.skykids.home.phone;

import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.service.recentlyviewed.SharedPrefsRecentlyViewedService;
import com.welravel.service.recentlyviewed.model.RecentlyViewedRecord;
import com.welravel.skykids.R;
import com.welravel.skykids.StartFlow;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.adapter.BaseAdapter;
import com.welravel.skykids.games.GameActivity;
import com.welravel.skykids.info.InfoActivity;
import com.welravel.skykids.signin.SignInActivity;
import com.welravel.skykids.signin.SignInPresenter;
import com.welravel.skykids.util.LoadingSoundPool;
import com.welravel.skykids.videoplayer.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubserver.Backends;

/** The phone home, opened as Splash opens it after sign-in, against the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test signs in from scratch through openHome or launchAndSignIn, so process-wide
        // state is reset first.
        ProcessSingletons.reset();
        // A device has an id, which the search service sends.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    public static HomeActivity openHome() throws Exception {
        HomeActivity home = StartFlow.open(HomeActivity.class,
                expectStarted(launchAndSignIn("user-kids-1").get(), HomeActivity.class)).get();
        // The mix counts as loaded once a BuddySection item is present.
        StartFlow.await(() -> items(home.getWindow().getDecorView(), R.id.mixRecyclerView).contains("BuddySection"), "the mix did not load");
        return home;
    }

    /** Runs what the main looper has due, and a frame's layout. */
    public static void settle() {
        // Advances the paused main looper by 100 ms and runs whatever falls due, including posted
        // layout work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static String items(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // Returns "" when the list is not in the window yet or has no adapter, so await predicates
        // can poll before the screen is built. Otherwise it returns the items' List toString, for
        // example "[A, B]".
        return list == null || list.getAdapter() == null ? "" : String.valueOf(((BaseAdapter<?>) list.getAdapter()).getItems());
    }

    /** Waits for the list to hold the text, scrolls it to the first item whose text holds the given text, and taps it. */
    public static void tap(View root, int listId, String text) throws InterruptedException {
        // The failure message is built once, when await is called, so it shows the items as they
        // were before waiting.
        StartFlow.await(() -> items(root, listId).contains(text), text + " not in " + items(root, listId));
        RecyclerView list = root.findViewById(listId);
        List<?> items = ((BaseAdapter<?>) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i)).contains(text)) {
                // Scrolls first and settles so the holder for position i is laid out;
                // findViewHolderForAdapterPosition can return null for a row that is off screen.
                list.scrollToPosition(i);
                settle();
                // Only the first item whose text matches is clicked.
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                // The second settle lets work posted by the click run before the caller looks at
                // the result.
                settle();
                return;
            }
        }
    }

    public static void tab(HomeActivity home, int itemId) {
        home.findViewById(itemId).performClick();
        settle();
    }

    @Test
    public void mixShowsChannelsAndBuddyAndOpensAChannelItsShowAndAnEpisode() throws Exception {
        HomeActivity home = openHome();
        View root = home.getWindow().getDecorView();
        // Ava has restricted channels: the junior and mixed channels only.
        String mix = items(root, R.id.mixRecyclerView);
        // The mix string is passed as the message, so a failure prints the whole list.
        assertTrue(mix, mix.contains("Tiny Tots") && mix.contains("Kids Mix") && !mix.contains("Adventure") && mix.contains("BuddySection"));
        // The preschool buckets: the shows as characters, and a rail of the pre-school episodes only.
        assertTrue(mix, mix.contains("Robot Rescue") && mix.contains("Snow Day")
                && mix.contains("Bolt to the Rescue") && !mix.contains("The Big Storm"));

        // The channel and show lists are found under home's own decor view, so these screens open
        // inside the home window.
        tap(root, R.id.mixRecyclerView, "Tiny Tots");
        tap(root, R.id.channelRecyclerView, "Busy Bears");
        // Busy Bears' series, newest first; the player's header numbers the episode once.
        StartFlow.await(() -> items(root, R.id.showRecyclerView).contains("Honey Day"), "no episodes");
        String show = items(root, R.id.showRecyclerView);
        // The titles are matched with their quotes so that each finds the show item's quoted
        // title. A smaller index means Picnic Day is listed before Honey Day.
        assertTrue(show, show.indexOf("'Picnic Day'") < show.indexOf("'Honey Day'"));
        tap(root, R.id.showRecyclerView, "Honey Day");
        VideoPlayerActivity player = StartFlow.open(VideoPlayerActivity.class, expectStarted(home, VideoPlayerActivity.class)).get();
        assertEquals("1. Honey Day", ((TextView) player.findViewById(R.id.playerHeaderEpisodeTitle)).getText().toString());
    }

    @Test
    public void aMixThatFailsToLoadLoadsOnRetry() throws Exception {
        // The broken answer is registered after sign-in and before home opens, so the mix request
        // that home makes is the one that receives it.
        Intent start = expectStarted(launchAndSignIn("user-kids-1").get(), HomeActivity.class);
        // The mix buckets come back unreadable once.
        Backends.start().answerNext("/pcms/kids/mix/", call -> {
            // The body "{" is truncated JSON, so parsing fails and home shows an error row instead
            // of the mix.
            call.respond(200, "application/json", "{");
            return true;
        });
        View root = StartFlow.open(HomeActivity.class, start).get().getWindow().getDecorView();
        StartFlow.await(() -> items(root, R.id.mixRecyclerView).contains("ErrorSection"), "no error row");
        RecyclerView list = root.findViewById(R.id.mixRecyclerView);
        // Expects the error row at position 0 and presses its retry button; the next request gets
        // the normal answer.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.retryImageButton).performClick();
        StartFlow.await(() -> items(root, R.id.mixRecyclerView).contains("BuddySection"), "the retry did not load the mix");
    }

    @Test
    public void mixRecentlyViewedPromoAndGameTiles() throws Exception {
        // A watched episode, as the player's position tracker records it for the persona (Ava).
        new SharedPrefsRecentlyViewedService(RuntimeEnvironment.getApplication()).addRecentlyViewed("persona-1",
                new RecentlyViewedRecord("ep-bears-1-2", 120, "bears-1", "Snow Day", 0));
        HomeActivity home = openHome();
        View root = home.getWindow().getDecorView();
        // The recently viewed rail follows the characters; its episode opens the player.
        assertTrue(items(root, R.id.mixRecyclerView).matches(".*PunchOutsSection.*\\), RecentlyViewedSection.*Snow Day.*"));
        // Tapping the mix row first scrolls it into view, so its inner recently viewed list is
        // bound and can be tapped.
        tap(root, R.id.mixRecyclerView, "RecentlyViewedSection");
        tap(root, R.id.recentlyViewedRecyclerView, "Snow Day");
        // getNextStartedActivity removes the player's intent, so the next call below returns the
        // game's intent.
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The match text is the start of the item's toString, which picks out this game's section.
        tap(root, R.id.mixRecyclerView, "GameSection(game=Game{id='game-jigsaw'");
        GameActivity game = StartFlow.open(GameActivity.class, shadowOf(home).getNextStartedActivity()).get();
        StartFlow.await(() -> game.findViewById(R.id.gameview).getVisibility() == View.VISIBLE, "the game was not shown");

        tap(root, R.id.mixRecyclerView, "ContentPromoSection(promoItem=Show{showTitle='Robot Rescue'");
        StartFlow.await(() -> items(root, R.id.showRecyclerView).contains("Bolt to the Rescue"), "the promo's show did not open");
    }

    @Test
    public void channelsTabListsTheChannelsAndSearchFindsAShow() throws Exception {
        HomeActivity home = openHome();
        View root = home.getWindow().getDecorView();
        tab(home, R.id.navigationItemChannels);
        StartFlow.await(() -> items(root, R.id.channelsRecyclerView).contains("Kids Mix"), "no channels");
        String channels = items(root, R.id.channelsRecyclerView);
        assertTrue(channels, channels.contains("Tiny Tots") && !channels.contains("Adventure"));

        tab(home, R.id.navigationItemSearch);
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("bears", false);
        StartFlow.await(() -> items(root, R.id.searchRecyclerView).contains("Busy Bears"), "no results");
        assertTrue(!items(root, R.id.searchRecyclerView).contains("Robot"));
        tap(root, R.id.searchRecyclerView, "Busy Bears");
        StartFlow.await(() -> items(root, R.id.showRecyclerView).contains("Honey Day"), "no episodes");

        // a term with no results, and a failed search, each get their own row
        tab(home, R.id.navigationItemSearch);
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("zebras", false);
        StartFlow.await(() -> items(root, R.id.searchRecyclerView).contains("SearchEmptyContentSection"), "no empty view");
        // Only the next search request is answered with a 503, after the "zebras" search has
        // already had its normal empty answer.
        stubserver.Backends.start().answerNext("/search/", call -> {
            call.respond(503, "text/plain", "down");
            return true;
        });
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("robots", false);
        StartFlow.await(() -> items(root, R.id.searchRecyclerView).contains("SearchErrorSection"), "no error view");
    }

    @Test
    public void theToolbarOpensTheGrownUpsSignInAndTheInfoScreen() throws Exception {
        HomeActivity home = openHome();
        Menu actions = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // Runs the menu item's action directly, without a tap on the toolbar.
        actions.performIdentifierAction(R.id.grownUpsButton, 0);
        Intent grownUps = shadowOf(home).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), grownUps.getComponent().getClassName());
        // The grown-ups button opens sign-in with the parents' area as its destination.
        assertEquals(SignInPresenter.SignInDestination.PARENTS_AREA_ACTIVITY, grownUps.getSerializableExtra("EXTRA_DESTINATION_ACTIVITY"));
        actions.performIdentifierAction(R.id.infoButton, 0);
        assertEquals(InfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
