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
import android.view.View;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.R;
import com.welravel.skykids.StartFlow;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.adapter.BaseAdapter;
import com.welravel.skykids.games.GameActivity;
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

/** The phone home, opened as Splash opens it after sign-in, against the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.reset();
        // A device has an id, which the search service sends.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    public static HomeActivity openHome() throws Exception {
        HomeActivity home = StartFlow.open(HomeActivity.class,
                expectStarted(launchAndSignIn("user-kids-1").get(), HomeActivity.class)).get();
        settle();
        return home;
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static String items(View root, int listId) {
        return String.valueOf(((BaseAdapter<?>) ((RecyclerView) root.findViewById(listId)).getAdapter()).getItems());
    }

    /** Waits for the list to hold the text, scrolls it to the first item whose text holds the given text, and taps it. */
    public static void tap(View root, int listId, String text) throws InterruptedException {
        RecyclerView list = root.findViewById(listId);
        for (int wait = 0; wait < 20 && !items(root, listId).contains(text); wait++) {
            settle();
        }
        List<?> items = ((BaseAdapter<?>) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i)).contains(text)) {
                list.scrollToPosition(i);
                settle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + items);
    }

    public static void tab(HomeActivity home, int itemId) throws InterruptedException {
        home.findViewById(itemId).performClick();
        settle();
    }

    @Test
    public void mixShowsChannelsAndBuddyAndOpensAChannelItsShowAndAnEpisode() throws Exception {
        HomeActivity home = openHome();
        View root = home.getWindow().getDecorView();
        // Ava has restricted channels: the junior and mixed channels only.
        String mix = items(root, R.id.mixRecyclerView);
        assertTrue(mix, mix.contains("Tiny Tots") && mix.contains("Kids Mix") && !mix.contains("Adventure") && mix.contains("BuddySection"));

        tap(root, R.id.mixRecyclerView, "Tiny Tots");
        tap(root, R.id.channelRecyclerView, "Busy Bears");
        // Busy Bears' series, newest first, each episode titled with its number.
        String show = items(root, R.id.showRecyclerView);
        assertTrue(show, show.indexOf("'1. Picnic Day'") < show.indexOf("'1. Honey Day'"));
        tap(root, R.id.showRecyclerView, "Honey Day");
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelsTabListsTheChannelsAndSearchFindsAShow() throws Exception {
        HomeActivity home = openHome();
        View root = home.getWindow().getDecorView();
        tab(home, R.id.navigationItemChannels);
        String channels = items(root, R.id.channelsRecyclerView);
        assertTrue(channels, channels.contains("Tiny Tots") && channels.contains("Kids Mix"));

        tab(home, R.id.navigationItemSearch);
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("bears", false);
        Thread.sleep(1000);
        settle();
        String results = items(root, R.id.searchRecyclerView);
        assertTrue(results, results.contains("Busy Bears") && !results.contains("Robot"));
        tap(root, R.id.searchRecyclerView, "Busy Bears");
        assertTrue(items(root, R.id.showRecyclerView).contains("Honey Day"));
    }
}
