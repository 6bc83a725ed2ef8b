package com.welravel.skykids.shows;

import static com.welravel.skykids.StartFlow.open;
import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.home.HomeActivityTest.cells;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.home.HomeActivity;
import com.welravel.skykids.home.HomeActivityTest;
import com.welravel.skykids.util.LoadingSoundPool;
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
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class, qualifiers = "sw720dp-land")
public class ShowActivityTest {

    @Test
    public void theShowPageListsTheEpisodesThePersonaMaySee() throws Exception {
        HomeActivity home = HomeActivityTest.openHome("user-kids-1");
        ShowActivity show = open(ShowActivity.class, HomeActivityTest.tapCharacter(home, "Robot Rescue")).get();

        RecyclerView list = show.findViewById(R.id.recyclerview_show);
        await(() -> list.getAdapter() != null && episodes((CellAdapter) list.getAdapter()).size() > 0, "episodes listed");
        assertEquals("Robot Rescue", ((TextView) show.findViewById(R.id.view_showdetails).findViewById(R.id.textview_show_title)).getText());
        // Its first series; the second episode is not marked for pre-school, so the restricted
        // persona does not get it.
        assertEquals("[1. Bolt to the Rescue]", episodes((CellAdapter) list.getAdapter()).toString());
    }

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
