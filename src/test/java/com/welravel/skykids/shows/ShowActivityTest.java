/*
 * Opens the tablet show page for "Robot Rescue" by tapping its character on the home page for
 * `user-kids-1`, then waits for the page's adapter to list episodes. One test checks the title and
 * which episodes the persona is given. The other plays an episode in the page's player, uses the
 * save button to start the downloads selection, then closes the page and delivers its result to
 * home, where the same episode must be cued. `episodes` reduces the adapter's cells to episode
 * titles for these checks.
 */
package com.welravel.skykids.shows;

import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.open;
import static org.robolectric.Shadows.shadowOf;
import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.home.HomeActivityTest.cells;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.home.HomeActivity;
import com.welravel.skykids.home.HomeActivityTest;
import com.welravel.skykids.downloads.select.SelectDownloadsActivity;
import com.welravel.skykids.util.LoadingSoundPool;
import com.welravel.skykids.widget.KidsVideoPlayerView;
import com.welravel.skykids.widget.page.Cell;
import com.welravel.skykids.widget.page.CellAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The tablet show page, opened from the home's mix as the user would, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class, qualifiers = "w1280dp-h800dp-land")
public class ShowActivityTest {

    @Test
    public void theShowPageListsTheEpisodesThePersonaMaySee() throws Exception {
        HomeActivity home = HomeActivityTest.openHome("user-kids-1");
        ShowActivity show = open(ShowActivity.class, HomeActivityTest.tapCharacter(home, "Robot Rescue")).get();

        RecyclerView list = show.findViewById(R.id.recyclerview_show);
        // The adapter is set and filled asynchronously. The null check comes first so the cast and
        // cell walk never see a missing adapter.
        await(() -> list.getAdapter() != null && episodes((CellAdapter) list.getAdapter()).size() > 0, "episodes listed");
        assertEquals("Robot Rescue", ((TextView) show.findViewById(R.id.view_showdetails).findViewById(R.id.textview_show_title)).getText());
        // Its first series; the second episode is not marked for pre-school, so the restricted
        // persona does not get it.
        assertEquals("[1. Bolt to the Rescue]", episodes((CellAdapter) list.getAdapter()).toString());
    }

    @Test
    public void anEpisodePlaysInThePagesPlayerSaveOpensTheDownloadsAndCloseHandsTheItemsToHome() throws Exception {
        HomeActivity home = HomeActivityTest.openHome("user-kids-1");
        // The intent is kept because the result is later delivered to home against this same
        // intent.
        Intent showIntent = HomeActivityTest.tapCharacter(home, "Robot Rescue");
        ShowActivity show = open(ShowActivity.class, showIntent).get();
        RecyclerView list = show.findViewById(R.id.recyclerview_show);
        await(() -> list.getAdapter() != null && episodes((CellAdapter) list.getAdapter()).size() > 0, "episodes listed");
        // Taps a cell whose data is an Episode, which should put it in the page's embedded player.
        HomeActivityTest.tapCell(list, data -> data instanceof Episode);
        KidsVideoPlayerView player = show.findViewById(R.id.kidsvideoplayerview);
        // The player loads its item asynchronously, so the test waits until it holds the expected
        // title.
        await(() -> player.getCurrentVideoItem() != null && "1. Bolt to the Rescue".equals(player.getCurrentVideoItem().getTitle()), "episode in the player");

        // user-kids-1 has the downloads entitlement: the header's save button opens the downloads selection.
        View save = show.findViewById(R.id.view_showdetails).findViewById(R.id.button_download);
        await(() -> save.getVisibility() == View.VISIBLE, "save button shown");
        // Clears what the page has started so far, so `expectStarted` sees the activity the save
        // tap starts.
        HomeActivityTest.forgetStarted(show);
        HomeActivityTest.tap(save);
        expectStarted(show, SelectDownloadsActivity.class);

        show.findViewById(R.id.button_close).performClick();
        await(show::isFinishing, "show page closed");
        // Robolectric does not route a finished activity's result to its caller by itself. This
        // hands home the page's result code and intent as if it had returned, and home then cues
        // the same episode in its player.
        shadowOf(home).receiveResult(showIntent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        KidsVideoPlayerView homePlayer = home.findViewById(R.id.kidsvideoplayerview);
        await(() -> homePlayer.getCurrentVideoItem() != null && "1. Bolt to the Rescue".equals(homePlayer.getCurrentVideoItem().getTitle()), "episode cued at home");
    }

    /**
     * Keeps only cells carrying an Episode, in adapter order, and skips headers and other rows.
     * Its `toString` gives the bracketed form compared above.
     */
    private static List<String> episodes(CellAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (Cell cell : cells(adapter)) {
            if (cell.getData() instanceof Episode) {
                titles.add(((Episode) cell.getData()).getTitle());
            }
        }
        return titles;
    }
}
