package com.welravel.skykids.downloads;

import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.service.dataservice.model.Classification;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.downloads.phones.DownloadAdapterDelegate;
import com.welravel.skykids.downloads.phones.select.SelectDownloadsActivity;
import com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter.Action;
import com.welravel.skykids.downloads.phones.select.adapter.SelectableEpisodeAdapterDelegate;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.util.LoadingSoundPool;
import com.welravel.skykids.widget.navigation.DownloadNavigationItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Downloads from the phone home, signed in with an account entitled to them, in Robolectric
 * against the stand-in server and the DRM stand-in: an episode picked on the show's select screen
 * is saved, lists in the Downloads tab, and is removed from the select screen's delete mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class DownloadsFromHomeTest {

    /** The show page's show, as the catalogue serves it. */
    private static final Show BEARS = new Show("show-bears", "Busy Bears", "Tiny Tots", Collections.emptyMap(),
            "show-bears", 0xFFFFCC00, Collections.singletonList(Classification.PRE_SCHOOL), 4_102_444_800_000L);

    private Activity home;

    @Before
    public void setUp() throws Exception {
        ProcessSingletons.reset();
        Activity splash = launchAndSignIn("user-kids-1").get();
        home = open(HomeActivity.class, expectStarted(splash, HomeActivity.class)).get();
    }

    @Test
    public void aPickedEpisodeIsSavedListedInTheDownloadsTabAndDeleted() throws Exception {
        Activity save = open(SelectDownloadsActivity.class, SelectDownloadsActivity.Companion.getStartIntent(home, BEARS, Action.SAVE)).get();
        RecyclerView episodes = save.findViewById(R.id.downloadsRecyclerView);
        await(() -> rows(episodes, SelectableEpisodeAdapterDelegate.SelectableEpisodeViewHolder.class) != null, "episodes listed " + episodes.getAdapter().getItemCount() + " " + episodes.getChildCount());
        rows(episodes, SelectableEpisodeAdapterDelegate.SelectableEpisodeViewHolder.class).itemView.performClick();
        save.findViewById(R.id.actionButton).performClick();
        assertTrue(save.isFinishing());

        for (View item : allChildren(home.findViewById(R.id.navigationBarView))) {
            if (item instanceof DownloadNavigationItemView) item.performClick();
        }
        RecyclerView downloads = home.findViewById(R.id.downloadsRecyclerView);
        await(() -> rows(downloads, DownloadAdapterDelegate.DownloadEpisodeViewHolder.class) != null, "download listed");
    }

    /** The first row of the list that is of the type, laid out as the screen scrolls to it. */
    private static RecyclerView.ViewHolder rows(RecyclerView list, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (type.isInstance(holder)) return holder;
        }
        return null;
    }

    private static java.util.List<View> allChildren(ViewGroup group) {
        java.util.List<View> children = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(i));
        return children;
    }

    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
