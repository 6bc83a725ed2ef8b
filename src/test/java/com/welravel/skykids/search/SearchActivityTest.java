/*
 * Drives search from the tablet home header: opens home for `user-kids-1`, taps the search button
 * and builds the `SearchActivity` that home started, through `StartFlow`. It then types terms and
 * waits on the results list or on the empty views. One term yields a single show whose image opens
 * that show's page, an unmatched term shows the empty-term view, and clearing the term shows the
 * no-results view instead.
 */
package com.welravel.skykids.search;

import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.open;
import static com.welravel.skykids.StartFlow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.home.HomeActivity;
import com.welravel.skykids.home.HomeActivityTest;
import com.welravel.skykids.shows.ShowActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search from the tablet home's header, against the stand-in search service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class, qualifiers = "w1280dp-h800dp-land")
public class SearchActivityTest {

    @Test
    public void aTermFindsItsShowsAndEmptyAndUnknownTermsShowTheirOwnViews() throws Exception {
        // The search service names the device by its Android id, which a device always has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-1");
        HomeActivity home = HomeActivityTest.openHome("user-kids-1");
        home.findViewById(R.id.button_search).performClick();
        // `expectStarted` yields the intent home started for the search page, and `open` builds
        // that activity from it.
        SearchActivity search = open(SearchActivity.class, expectStarted(home, SearchActivity.class)).get();
        EditText term = search.findViewById(R.id.edittext_search);
        RecyclerView results = search.findViewById(R.id.recyclerview_search);

        term.setText("robot");
        // Results arrive asynchronously, so the test waits until the adapter reports at least one
        // item.
        await(() -> results.getAdapter().getItemCount() > 0, "results shown");
        // Reads the first row straight from the adapter into a fresh holder, without relying on
        // the list having laid out its children.
        RecyclerView.ViewHolder result = results.getAdapter().createViewHolder(results, 0);
        results.getAdapter().bindViewHolder(result, 0);
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(result.itemView.getContentDescription().toString().contains("Robot Rescue"));
        // Clears what the search page has started so far, so the `expectStarted` after the click
        // sees the show page the image tap starts.
        HomeActivityTest.forgetStarted(search);
        result.itemView.findViewById(R.id.imageview_show).performClick();
        assertEquals("show-robots", ShowActivity.getShowData(expectStarted(search, ShowActivity.class)).getShow().getId());

        // A term that matches nothing must bring up the empty-term view.
        term.setText("zzzz");
        await(() -> search.findViewById(R.id.empty_search).getVisibility() == View.VISIBLE, "empty term view shown");
        // Clearing the term switches to the buddy no-results view and makes the empty-term view
        // INVISIBLE rather than GONE.
        term.setText("");
        await(() -> search.findViewById(R.id.imageview_search_empty_buddy_state).getVisibility() == View.VISIBLE, "no results view shown");
        assertEquals(View.INVISIBLE, search.findViewById(R.id.empty_search).getVisibility());
    }
}
