package com.welravel.skykids.widget;

import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static com.welravel.skykids.home.HomeActivityTest.cells;
import static com.welravel.skykids.videoplayer.VideoPlayerActivityTest.load;
import static com.welravel.skykids.videoplayer.VideoPlayerActivityTest.services;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.service.dataservice.model.Character;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.home.HomeActivity;
import com.welravel.skykids.home.HomeActivityTest;
import com.welravel.skykids.home.page.MixPageView;
import com.welravel.skykids.player.PlayerState;
import com.welravel.skykids.shows.ShowActivity;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.util.LoadingSoundPool;
import com.welravel.skykids.widget.page.Cell;
import com.welravel.skykids.widget.page.CellAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.SpsBackend;

/** The tablet show page's inline player, from the home's mix as the user opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class, qualifiers = "w1280dp-h800dp-land")
public class KidsVideoPlayerViewTest {

    @Test
    public void aTappedEpisodePlaysInlineWithItsHeartbeatAndIsRecentlyViewedWhenLeft() throws Exception {
        // As Android does, each screen pauses as the next one opens (a paused screen unbinds the DRM service).
        ProcessSingletons.reset();
        ActivityController<SplashActivity> splash = launchAndSignIn("user-kids-1");
        Intent homeIntent = expectStarted(splash.get(), HomeActivity.class);
        splash.pause();
        ActivityController<HomeActivity> home = open(HomeActivity.class, homeIntent);
        await(() -> mixCharacters(home.get()), "mix characters shown");
        Intent showIntent = HomeActivityTest.tapCharacter(home.get(), "Busy Bears");
        home.pause();
        Set<String> earlier = SpsBackend.get().heartbeats().keySet();
        ActivityController<ShowActivity> controller = open(ShowActivity.class, showIntent);
        ShowActivity show = controller.get();
        RecyclerView list = show.findViewById(R.id.recyclerview_show);
        KidsVideoPlayerView player = show.findViewById(R.id.kidsvideoplayerview);
        await(() -> list.getAdapter() != null && lastEpisode((CellAdapter) list.getAdapter()) >= 0, "episodes listed");

        // The last episode listed, not the one the page starts with.
        CellAdapter adapter = (CellAdapter) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 5);
        adapter.bindViewHolder(holder, lastEpisode(adapter));
        holder.itemView.performClick();
        Episode tapped = (Episode) cells(adapter).get(lastEpisode(adapter)).getData();
        await(() -> player.getVideoPlayerState() == PlayerState.PLAYING
                && tapped.getAssetId().equals(player.getCurrentVideoItem().getId()), "the tapped episode did not play");
        // The page's first episode played until the tap: its heartbeat stopped, the tapped one's runs.
        assertEquals(List.of("RUNNING", "STOPPED"), heartbeatsSince(earlier).values().stream().sorted().collect(Collectors.toList()));

        // Left after a few seconds: the heartbeat stops and the episode is recently viewed there.
        long end = SystemClock.uptimeMillis() + 5000;
        await(() -> SystemClock.uptimeMillis() >= end, "clock");
        show.findViewById(R.id.button_close).performClick();
        assertTrue(show.isFinishing());
        controller.pause().stop().destroy();
        await(() -> heartbeatsSince(earlier).values().stream().allMatch("STOPPED"::equals), "the heartbeat runs on");
        List<Episode> recent = load(services().recommendationService().loadRecentlyViewed());
        assertEquals(tapped.getAssetId(), recent.get(0).getAssetId());
        assertTrue(recent.get(0).getStartPosition() >= 4000);
    }

    private static Map<String, String> heartbeatsSince(Set<String> earlier) {
        Map<String, String> heartbeats = SpsBackend.get().heartbeats();
        heartbeats.keySet().removeAll(earlier);
        return heartbeats;
    }

    private static boolean mixCharacters(HomeActivity home) {
        MixPageView mix = HomeActivityTest.find(home.findViewById(R.id.channel_scrollview), MixPageView.class);
        RecyclerView list = mix == null ? null : mix.findViewById(R.id.channelview);
        return list != null && list.getAdapter() != null
                && cells((CellAdapter) list.getAdapter()).stream().anyMatch(cell -> cell.getData() instanceof Character);
    }

    private static int lastEpisode(CellAdapter adapter) {
        List<Cell> cells = cells(adapter);
        for (int i = cells.size() - 1; i >= 0; i--) {
            if (cells.get(i).getData() instanceof Episode) {
                return i;
            }
        }
        return -1;
    }
}
