/*
 * Drives the phone and tablet home screens under Robolectric to save, list, play, refuse and
 * delete a download. Each result is checked both on screen and in DownloadsStorage as read back
 * from shared preferences. The phone tests sign in through StartFlow, which leaves the home
 * controller in a field. Shared helpers then walk the UI in order: openBusyBears reaches the show
 * page, pickAnEpisodeToSave uses its save action and select screen, and
 * saveAnEpisodeAndOpenTheDownloadsTab waits for the download to complete. Work finishes on
 * background threads and the main looper, so every check is polled through await, and rows idles
 * the looper and lays the list out again before each look.
 */
package com.welravel.skykids.downloads;

import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sky.playerframework.player.coreplayer.Player;
import com.sky.sps.client.ProcessSingletons;
import com.welravel.service.dataservice.model.DownloadedEpisode;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.downloads.common.DownloadsStorage;
import com.welravel.skykids.downloads.delete.DeleteDownloadsActivity;
import com.welravel.skykids.downloads.model.Download;
import com.welravel.skykids.downloads.model.DownloadState;
import com.welravel.skykids.downloads.phones.DownloadAdapterDelegate;
import com.welravel.skykids.downloads.phones.select.SelectDownloadsActivity;
import com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter.Action;
import com.welravel.skykids.downloads.phones.select.adapter.SelectableEpisodeAdapterDelegate;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.di.ServiceModule;
import com.welravel.skykids.home.HomeActivityTest;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.widget.page.CellAdapter;
import com.welravel.skykids.prefs.SharedPrefsStore;
import com.welravel.skykids.util.LoadingSoundPool;
import com.welravel.skykids.util.StorageChecker;
import com.welravel.skykids.videoplayer.NoLicencePlayer;
import com.welravel.skykids.videoplayer.VideoPlayerActivity;
import com.welravel.skykids.widget.navigation.DownloadNavigationItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import stubserver.SpsBackend;

/**
 * Downloads from the phone home, signed in with an account entitled to them, in Robolectric
 * against the stand-in server and the DRM stand-in: an episode picked on the select screen that the
 * show page's save action opens is saved, lists in the Downloads tab, and is removed from the
 * select screen's delete mode, or once its licence has expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class DownloadsFromHomeTest {

    /**
     * Set by signIn and null until it runs, so every helper that reads it needs signIn first. The
     * tablet test opens its own home and never sets it.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        // Clears whatever ProcessSingletons holds before each test, so each sign-in starts from
        // the same state.
        ProcessSingletons.reset();
    }

    private void signIn(String user) throws Exception {
        // The splash must have started HomeActivity. Its intent then opens the home that the
        // helpers below work on.
        Activity splash = launchAndSignIn(user).get();
        home = open(HomeActivity.class, expectStarted(splash, HomeActivity.class));
    }

    @Test
    public void aPickedEpisodeIsSavedListedInTheDownloadsTabAndDeleted() throws Exception {
        signIn("user-kids-1");
        RecyclerView downloads = saveAnEpisodeAndOpenTheDownloadsTab();
        // saveAnEpisodeAndOpenTheDownloadsTab already waited for this row, so rows is not null
        // here.
        View row = rows(downloads, DownloadAdapterDelegate.DownloadEpisodeViewHolder.class).itemView;
        assertEquals("1. Honey Day", ((TextView) row.findViewById(R.id.episodeTitleTextView)).getText().toString());
        String transaction = stored().get(0).getSpsTransactionId();
        // Passing the id as the message makes a failure show the value that did not match.
        assertTrue(transaction, transaction.startsWith("tx-"));

        // The Downloads tab's delete button opens the select screen in its delete mode.
        Activity delete = open(SelectDownloadsActivity.class, SelectDownloadsActivity.Companion.getStartIntent(home.get(), null, Action.DELETE)).get();
        // The list is refilled from storage after the screen opens, so its row is awaited before
        // it is clicked.
        RecyclerView saved = delete.findViewById(R.id.downloadsRecyclerView);
        await(() -> rows(saved, SelectableEpisodeAdapterDelegate.SelectableEpisodeViewHolder.class) != null, "download to delete listed");
        // The first click selects the row and the action button deletes the selection. The screen
        // finishing shows that the delete was accepted.
        rows(saved, SelectableEpisodeAdapterDelegate.SelectableEpisodeViewHolder.class).itemView.performClick();
        delete.findViewById(R.id.actionButton).performClick();
        assertTrue(delete.isFinishing());
        // Waits until both the store and the Downloads tab are empty. The message is built once,
        // when await is called, so on failure it shows the stored list as it was before the wait.
        await(() -> stored().isEmpty() && rows(downloads, DownloadAdapterDelegate.DownloadEpisodeViewHolder.class) == null,
                "download deleted: " + stored());
        // SPS was told
        assertEquals("CONFIRMED_DELETED", SpsBackend.get().transactionStatus(transaction));
    }

    @Test
    public void aDownloadPastItsLicenceExpiryIsRemovedWhenTheDownloadsTabOpens() throws Exception {
        signIn("user-kids-1");
        RecyclerView downloads = saveAnEpisodeAndOpenTheDownloadsTab();
        // The app's server-aligned clock runs on the device's elapsed time: past the licence's end.
        ShadowSystemClock.advanceBy(Duration.ofDays(366L * 80));
        // Takes the home through stop and back to resumed, so its screens come to the foreground
        // again under the advanced clock.
        home.pause().stop().start().resume();
        await(() -> stored().isEmpty() && rows(downloads, DownloadAdapterDelegate.DownloadEpisodeViewHolder.class) == null,
                "expired download removed: " + stored());
    }

    @Test
    @Config(shadows = NoLicencePlayer.class, instrumentedPackages = "com.sky.playerframework.player.coreplayer.Player")
    public void aSavedEpisodePlaysItsLocalAssetFromTheDownloadsTab() throws Exception {
        signIn("user-kids-1");
        RecyclerView downloads = saveAnEpisodeAndOpenTheDownloadsTab();
        rows(downloads, DownloadAdapterDelegate.DownloadEpisodeViewHolder.class).itemView.performClick();
        Intent intent = expectStarted(home.get(), VideoPlayerActivity.class);
        // The player intent carries a serialized list of episodes. Its first entry must be the
        // stored download, matched on record id.
        DownloadedEpisode episode = (DownloadedEpisode) ((List<?>) intent.getSerializableExtra(VideoPlayerActivity.EPISODE_LIST_KEY)).get(0);
        assertEquals(stored().get(0).getRecordId().longValue(), episode.getRecordId());
        // The player opens the DRM catalogue's local asset of the download, not an SPS playout.
        Player player = open(VideoPlayerActivity.class, intent).get().findViewById(R.id.videoPlayer);
        await(player::isPlaying, "saved episode playing");
        // The stream address is built from the record id alone, so a playout from the server would
        // fail this check.
        assertEquals("file:///vgdrm/" + episode.getRecordId(), player.getCurrentStreamUrl());
    }

    @Test
    @Config(shadows = NoRoomLeft.class, instrumentedPackages = "com.welravel.skykids.util.StorageChecker")
    public void aDownloadOverTheRoomLeftIsRefusedWithTheStorageError() throws Exception {
        signIn("user-kids-1");
        Activity save = pickAnEpisodeToSave();
        // The dialog may appear after a later main-looper turn, so it is polled until it is shown.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "storage error shown");
        assertEquals(save.getString(R.string.download_episodes_error_insufficent_space_body),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bodyTextView)).getText().toString());
        // The select screen stays open after the refusal, and the stored list stays empty.
        assertFalse(save.isFinishing());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void anAccountWithoutTheDownloadsEntitlementHasNoDownloadsTabNorSaveAction() throws Exception {
        signIn("user-nogo-4");
        ViewGroup navigation = home.get().findViewById(R.id.navigationBarView);
        // The navigation bar fills in after the home starts, so an empty bar would let the loop
        // below pass with nothing checked.
        await(() -> navigation.getChildCount() > 0, "navigation built");
        for (View item : allChildren(navigation)) assertFalse(item instanceof DownloadNavigationItemView);
        openBusyBears();
        // The page's downloads check answers just after its list (both read the show's series).
        long end = System.currentTimeMillis() + 1000;
        // A fixed wait: the condition turns true only after a second of wall time. The absence of
        // the save item cannot be awaited directly, because it is already absent before the check
        // answers.
        await(() -> System.currentTimeMillis() > end, "");
        assertNull(actions().findItem(R.id.saveButton));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onTheTabletAnEpisodePickedFromTheShowPageIsSaved() throws Exception {
        com.welravel.skykids.home.HomeActivity tablet = HomeActivityTest.openHome("user-kids-1");
        HomeActivityTest.saveFirstEpisode(tablet, "Busy Bears");
        // Each entry has the form "title state", as savedOnTablet builds it.
        await(() -> savedOnTablet().contains("1. Honey Day DOWNLOADED"), "saved on the tablet");

        // The home's delete screen lists it; deleted there, it is gone and its asset id returned.
        Activity delete = open(DeleteDownloadsActivity.class, DeleteDownloadsActivity.createIntent(tablet)).get();
        RecyclerView saved = delete.findViewById(R.id.recyclerview_delete_downloads);
        CellAdapter downloads = (CellAdapter) saved.getAdapter();
        await(() -> HomeActivityTest.cells(downloads).stream().anyMatch(cell -> cell.getData() instanceof com.welravel.skykids.downloads.common.Download), "download listed");
        // Creates a holder of view type 3 and binds it by hand to the first Download cell's
        // position, so it can be clicked without the list being laid out.
        RecyclerView.ViewHolder row = downloads.createViewHolder(saved, 3);
        downloads.bindViewHolder(row, HomeActivityTest.cells(downloads).indexOf(HomeActivityTest.cells(downloads).stream().filter(cell -> cell.getData() instanceof com.welravel.skykids.downloads.common.Download).findFirst().get()));
        row.itemView.performClick();
        // The delete button is clicked again on each poll until one click is handled and the
        // activity finishes.
        await(() -> delete.findViewById(R.id.button_delete).performClick() && delete.isFinishing(), "deleted");
        // The delete screen returns the removed asset ids in its result intent.
        assertEquals("[ep-bears-1-1]", java.util.Arrays.toString(DeleteDownloadsActivity.getAssetIds(shadowOf(delete).getResultIntent())));
        await(() -> savedOnTablet().isEmpty(), "download removed: " + savedOnTablet());
    }

    /** The tablet's downloads, as its downloads repository lists them. */
    private static List<String> savedOnTablet() {
        try {
            // Reads the application's private dependencies field by reflection, to reach the same
            // downloads repository the tablet screens use.
            java.lang.reflect.Field field = SkyKidsApplication.class.getDeclaredField("dependencies");
            field.setAccessible(true);
            List<String> saved = new java.util.ArrayList<>();
            for (com.welravel.skykids.downloads.common.Download download : ((ServiceModule) field.get(RuntimeEnvironment.getApplication()))
                    .downloadsRepository().observeAllDownloads().toBlocking().first()) {
                saved.add(download.getDownloadInfo().getTitle() + " " + download.getDownloadState());
            }
            return saved;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's free space is nil. */
    @Implements(StorageChecker.class)
    public static class NoRoomLeft {
        @Implementation
        protected long getAvailableKb() {
            // Zero kilobytes free.
            return 0;
        }
    }

    /** Busy Bears' show page, opened from the mix's character, its episodes listed. */
    private void openBusyBears() throws Exception {
        View root = home.get().getWindow().getDecorView();
        // Waits for the first character of the mix to be laid out. character returns null until
        // then.
        await(() -> character(root) != null, "characters shown");
        character(root).itemView.performClick();
        // Waits until the show page lists the episode that the save helpers later pick.
        await(() -> com.welravel.skykids.home.phone.HomeActivityTest.items(root, R.id.showRecyclerView).contains("Honey Day"), "episodes listed");
    }

    private static RecyclerView.ViewHolder character(View root) {
        RecyclerView characters = root.findViewById(R.id.punchOutsRecyclerView);
        // Null while the characters list is missing from the layout. The position-0 holder is also
        // null until the list has been laid out.
        return characters == null ? null : characters.findViewHolderForAdapterPosition(0);
    }

    /** The show page's toolbar actions. */
    private Menu actions() {
        return ((Toolbar) home.get().findViewById(R.id.toolbar)).getMenu();
    }

    /** The show page's save action opens its select screen: the series' first episode picked and the save button pressed. */
    private Activity pickAnEpisodeToSave() throws Exception {
        openBusyBears();
        // The save item appears only once the page's downloads check has answered, so it is
        // awaited before it is used.
        await(() -> actions().findItem(R.id.saveButton) != null, "save action shown");
        // Runs the save item's action as a tap on it would.
        actions().performIdentifierAction(R.id.saveButton, 0);
        Activity save = open(SelectDownloadsActivity.class, expectStarted(home.get(), SelectDownloadsActivity.class)).get();
        RecyclerView episodes = save.findViewById(R.id.downloadsRecyclerView);
        await(() -> rows(episodes, SelectableEpisodeAdapterDelegate.SelectableEpisodeViewHolder.class) != null, "episodes listed");
        rows(episodes, SelectableEpisodeAdapterDelegate.SelectableEpisodeViewHolder.class).itemView.performClick();
        // The first row was picked just before, so the action button saves that single episode.
        save.findViewById(R.id.actionButton).performClick();
        return save;
    }

    /**
     * The show page's select screen saves the series' first episode; the Downloads tab shows its
     * progress until it completes (its row's play icon) and it is stored.
     */
    private RecyclerView saveAnEpisodeAndOpenTheDownloadsTab() throws Exception {
        // The select screen finishing is the sign that the save was accepted.
        assertTrue(pickAnEpisodeToSave().isFinishing());
        for (View item : allChildren(home.get().findViewById(R.id.navigationBarView))) {
            // Taps the Downloads tab item if the bar has one. Without it nothing is clicked and
            // the wait below fails.
            if (item instanceof DownloadNavigationItemView) item.performClick();
        }
        RecyclerView downloads = home.get().findViewById(R.id.downloadsRecyclerView);
        // The row shows the play icon only once the download has completed. icon returns 0 while
        // there is no row or no drawable.
        await(() -> icon(rows(downloads, DownloadAdapterDelegate.DownloadEpisodeViewHolder.class)) == R.drawable.play_episode_icon,
                "download completed: " + stored());
        // Storage must also hold exactly one download, in the COMPLETED state, before the tests go
        // on.
        await(() -> stored().size() == 1 && stored().get(0).getState() == DownloadState.COMPLETED, "download stored: " + stored());
        return downloads;
    }

    /** The downloads the app has stored, as a new start of the app reads them. */
    private static List<Download> stored() {
        // A new DownloadsStorage on each call reads shared preferences afresh, so only what was
        // written there counts.
        return new DownloadsStorage(new SharedPrefsStore(RuntimeEnvironment.getApplication())).getDownloads();
    }

    private static int icon(RecyclerView.ViewHolder row) {
        if (row == null) return 0;
        ImageView icon = row.itemView.findViewById(R.id.episodePlayIconImageView);
        // The shadow gives the resource id the drawable was inflated from, so it can be compared
        // with R.drawable values.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The first row of the list that is of the type, laid out as the screen scrolls to it. */
    private static RecyclerView.ViewHolder rows(RecyclerView list, Class<?> type) {
        // Runs pending main-looper work first, so adapter updates posted since the last look are
        // in the list.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to, then measured and laid out at a fixed 1080 × 1920
            // pixels. Without a layout pass, findViewHolderForAdapterPosition returns null for
            // rows not yet bound.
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
        // Only direct children are collected. Nested views are not searched.
        for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(i));
        return children;
    }
}
