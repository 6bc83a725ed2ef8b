/*
 * Runs the phone select-downloads presenter in its two modes against a stubbed signed-in account.
 * start builds the real downloads repository over proxy fakes and picks the data source for the
 * action. SAVE lists the show's episodes through a SaveSelectionSource. DELETE lists the stored
 * downloads through a RemoveSelectionSource. The proxies record every download, delete and cancel
 * request in the test's fields, so the tests can check which ids reached which call. The view
 * copies what the presenter shows and supplies clicks through subjects. Every scheduler is
 * immediate, but start still polls until the first rows arrive.
 */
package com.welravel.skykids.downloads.phones.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.adapter.section.EpisodeSection;
import com.welravel.skykids.adapter.section.Section;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.account.StubAccount;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.SeriesLoader;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.downloads.DownloadAssetManager;
import com.welravel.skykids.downloads.DownloaderService;
import com.welravel.skykids.downloads.common.DownloadsRepositoryV2;
import com.welravel.skykids.downloads.model.Download;
import com.welravel.skykids.downloads.model.DownloadInfo;
import com.welravel.skykids.downloads.model.DownloadState;
import com.welravel.skykids.downloads.phones.select.adapter.DownloadedEpisodeSection;
import com.welravel.skykids.downloads.phones.select.adapter.SelectableEpisodeSection;
import com.welravel.skykids.downloads.phones.select.remove.RemoveSelectionSource;
import com.welravel.skykids.downloads.phones.select.save.SaveSelectionSource;
import com.welravel.skykids.model.persona.Gender;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.shows.adapter.ShowChannelLogoSection;
import com.welravel.skykids.shows.adapter.ShowHeaderSection;
import com.welravel.skykids.util.NetworkConnectionMonitor;
import com.welravel.skykids.util.StorageChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The phone's select-downloads screen: the served show's downloadable episodes (one already saved,
 * not selectable) are picked and saved for the signed-in household; saving is refused offline;
 * stored downloads are picked and removed (a running one through the downloader's cancel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectDownloadsPresenterTest {

    /**
     * Each entry is one list of DownloadInfo passed to the downloader's download call.
     */
    private final List<List<DownloadInfo>> downloaded = new ArrayList<>();
    /**
     * Download id lists passed to requestDeleteDownloads. Empty lists are left out, so one delete
     * request leaves exactly one entry.
     */
    private final List<List<String>> deleted = new ArrayList<>();
    /**
     * Download id lists passed to requestCancelDownloads. Empty lists are left out here too.
     */
    private final List<List<String>> cancelled = new ArrayList<>();
    /**
     * The asset manager proxy reads this field on every call, so a test must replace it before
     * start for its downloads to be listed.
     */
    private List<Download> stored = new ArrayList<>();
    /**
     * Read each time the network monitor is asked, so a test can set it before start and the
     * presenter sees that value when saving.
     */
    private boolean online = true;
    /**
     * Set by start from the stub account, so a test can compare the household id written into a
     * queued download.
     */
    private AccountDetails details;

    @Test
    public void picksShowEpisodesAndSavesThemForTheHousehold() throws Exception {
        // In SAVE mode the rows are the channel logo, the series 1 header, the selectable
        // ep-bears-1-1 and ep-bears-1-2, which shows as saved because start seeds d0 for it.
        // Nothing is selected yet, so the button starts disabled.
        SelectView view = start(SelectDownloadsPresenter.Action.SAVE);
        assertEquals("[logo Tiny Tots, series 1, ep-bears-1-1, saved ep-bears-1-2]", view.describe());
        assertFalse(view.buttonEnabled);

        // Index 2 skips the logo and header rows and lands on the first selectable episode.
        SelectableEpisodeSection episode = (SelectableEpisodeSection) view.data.get(2);
        // Clicking the same section toggles it: the first click selects it and sets the hint to
        // one, the second clears it and the hint.
        view.clicks.onNext(episode);
        assertEquals("save 1", view.hint);
        assertTrue(view.buttonEnabled && episode.isSelected());
        view.clicks.onNext(episode);
        assertEquals("save none", view.hint);
        assertFalse(view.buttonEnabled);

        // Selects the episode again and presses the action button. The subject carries Void, so
        // the only value it can send is null.
        view.clicks.onNext(episode);
        view.actions.onNext(null);
        assertEquals(1, downloaded.size());
        assertEquals("ep-bears-1-1", downloaded.get(0).get(0).getAssetId());
        // The queued DownloadInfo takes its household id from the signed-in account's details, not
        // from any stored download.
        assertEquals(details.getHouseholdId(), downloaded.get(0).get(0).getHouseHoldId());
        assertTrue(view.finished);
    }

    @Test
    public void savingIsRefusedOffline() throws Exception {
        // Set before start, so the monitor reports offline from the first check.
        online = false;
        SelectView view = start(SelectDownloadsPresenter.Action.SAVE);
        // The selection is allowed offline. Only the save is refused: one error is shown, nothing
        // reaches the downloader, and the screen stays open.
        view.clicks.onNext((SelectableEpisodeSection) view.data.get(2));
        view.actions.onNext(null);
        assertEquals(1, view.errors.size());
        assertTrue(downloaded.isEmpty());
        assertFalse(view.finished);
    }

    @Test
    public void picksStoredDownloadsAndRemovesThem() throws Exception {
        // Replaced before start, so the asset manager lists these two and the SAVE-only seeding in
        // start is skipped.
        stored = new ArrayList<>();
        stored.add(download("d1", "ep-bears-1-1", DownloadState.COMPLETED));
        stored.add(download("d2", "ep-bears-1-2", DownloadState.DOWNLOADING));
        SelectView view = start(SelectDownloadsPresenter.Action.DELETE);
        // DELETE mode lists only the stored downloads, one row each, with no logo or series
        // header.
        assertEquals("[ep-bears-1-1, ep-bears-1-2]", view.describe());

        view.clicks.onNext((SelectableEpisodeSection) view.data.get(0));
        view.clicks.onNext((SelectableEpisodeSection) view.data.get(1));
        // Both rows selected gives the delete hint a count of 2.
        assertEquals("delete 2", view.hint);
        view.actions.onNext(null);
        // The finished d1 goes through requestDeleteDownloads and the running d2 through
        // requestCancelDownloads. Because empty lists are dropped, each recorder holds exactly one
        // single-id list.
        assertEquals(Collections.singletonList(Collections.singletonList("d1")), deleted);
        assertEquals(Collections.singletonList(Collections.singletonList("d2")), cancelled);
        assertTrue(view.finished);
    }

    /**
     * Builds the stack for one action. It reads the account details first, because the channel
     * refresh and the household check both use them.
     */
    private SelectView start(SelectDownloadsPresenter.Action action) throws Exception {
        StubAccount account = new StubAccount().signedInWith("web-token-kids");
        details = account.accounts.getAccountDetails().toBlocking().first();
        StubSession session = account.session;
        DataService dataService = session.dataService(System::currentTimeMillis);
        ChannelRepository channels = new ChannelRepository(dataService);
        // Blocks until the channel refresh for this account completes, so the filter can judge the
        // show's episodes.
        channels.refreshChannels(details).toBlocking().single();
        Persona persona = new Persona("p1", "Ann", Gender.FEMALE, 0L, null, false, null);
        PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonaRepository2.class}, (proxy, method, args) -> persona);
        ChannelFilter filter = new ChannelFilter(session.configRepository, channels, personas, null);
        ErrorResolver errors = new ErrorResolver((throwable, model) -> { }, session.configRepository);
        // For SAVE with no downloads set by the test, marks ep-bears-1-2 as already downloaded.
        // That is what makes it show as a saved row.
        if (action == SelectDownloadsPresenter.Action.SAVE && stored.isEmpty()) {
            stored.add(download("d0", "ep-bears-1-2", DownloadState.COMPLETED));
        }
        DownloadsRepositoryV2 repository = new DownloadsRepositoryV2(account.accounts, filter, Schedulers.immediate(),
                downloader(), assets(), () -> 0L);
        // Fetches the show the SAVE screen lists from the stub data service by its id.
        Show show = dataService.getShowFromShowId("show-bears").toBlocking().single();
        // The data source is the only part that depends on the action: SAVE loads the show's
        // series through SeriesLoader, DELETE reads the repository's downloads.
        DataProvider source = action == SelectDownloadsPresenter.Action.SAVE
                ? new SaveSelectionSource(show, filter, new SeriesLoader(dataService, errors, filter,
                        Schedulers.immediate(), Schedulers.immediate()), repository)
                : new RemoveSelectionSource(repository);
        // isConnected reads the online field on every call instead of copying it once.
        NetworkConnectionMonitor network = new NetworkConnectionMonitor() {
            @Override public boolean isConnected() { return online; }
            @Override public boolean isCellularAvailable() { return false; }
        };
        SelectView view = new SelectView();
        SelectDownloadsPresenter presenter = new SelectDownloadsPresenter(view, show, action, source,
                new StorageChecker(RuntimeEnvironment.getApplication().getFilesDir()), errors, repository, network,
                new FeatureToggle(session.configRepository, true), Schedulers.immediate());
        // The lifecycle calls run in this order: onCreatePostStartupComplete, then onStart2.
        presenter.onCreatePostStartupComplete();
        presenter.onStart2();
        // Waits up to 50 × 100 ms = 5 s for the first setData. If none arrives, the view is
        // returned with no rows and the tests' assertions fail.
        for (int i = 0; i < 50 && view.data.isEmpty(); i++) {
            Thread.sleep(100);
        }
        return view;
    }

    /**
     * Records the argument of every download call, and of every requestCancelDownloads call with a
     * non-empty list. Observable-returning methods complete empty and the rest return null.
     */
    @SuppressWarnings("unchecked")
    private DownloaderService downloader() {
        return (DownloaderService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DownloaderService.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("download")) downloaded.add((List<DownloadInfo>) args[0]);
                    if (method.getName().equals("requestCancelDownloads") && !((List<?>) args[0]).isEmpty()) cancelled.add((List<String>) args[0]);
                    return method.getReturnType() == Observable.class ? Observable.empty() : null;
                });
    }

    @SuppressWarnings("unchecked")
    private DownloadAssetManager assets() {
        // A fake asset manager whose answers all come from stored, so the listed downloads and the
        // per-id state lookups always agree.
        return (DownloadAssetManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DownloadAssetManager.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getDownloads": return Observable.just(stored);
                        case "getDownloadState":
                            // Scans stored for a matching download id and returns its state. With
                            // no match, for example an id the fake never listed, it returns
                            // DownloadState.UNKNOWN.
                            for (Download download : stored) {
                                if (download.getDownloadInfo().getDownloadId().equals(args[0])) return download.getState();
                            }
                            return DownloadState.UNKNOWN;
                        case "requestDeleteDownloads":
                            // An empty id list is ignored, so a delete request with nothing to
                            // delete leaves no entry.
                            if (!((List<?>) args[0]).isEmpty()) deleted.add((List<String>) args[0]);
                            return null;
                        default: return method.getReturnType() == Observable.class ? Observable.empty() : null;
                    }
                });
    }

    /**
     * Makes a download for the household "home-kids" with no error. Only the download id, asset id
     * and state vary.
     */
    private static Download download(String id, String assetId, DownloadState state) {
        return new Download(state, new DownloadInfo(id, assetId, "home-kids", null, "Busy Bears", assetId, "Tiny Tots", 1, 1,
                1L, 1L, 1, "U", 1, 0L, 0L, "Busy Bears", 0L, "series", "uuid",
                Collections.singletonList("PRE_SCHOOL"), Collections.singletonList("PRE_SCHOOL")),
                null, null, null, null, null, 0);
    }

    /**
     * Copies rows, hint text, button state and finish into fields, and supplies episode clicks and
     * action presses through subjects.
     */
    private static class SelectView implements SelectDownloadsPresenter.View {
        final PublishSubject<SelectableEpisodeSection> clicks = PublishSubject.create();
        final PublishSubject<Void> actions = PublishSubject.create();
        final List<ErrorModel> errors = new ArrayList<>();
        List<Section> data = new ArrayList<>();
        String hint;
        boolean buttonEnabled;
        boolean finished;

        /**
         * Gives each row a short label: "logo" plus the channel name, "series" plus the number,
         * "saved" plus the asset id, or just the asset id. The saved check comes before the plain
         * branch. Any other section is cast to EpisodeSection, so a row of another type would
         * throw.
         */
        String describe() {
            List<String> rows = new ArrayList<>();
            for (Section section : data) {
                if (section instanceof ShowChannelLogoSection) rows.add("logo " + ((ShowChannelLogoSection) section).getChannel().getName());
                else if (section instanceof ShowHeaderSection) rows.add("series " + ((ShowHeaderSection) section).getSeriesNumber());
                else if (section instanceof DownloadedEpisodeSection) rows.add("saved " + ((EpisodeSection) section).getEpisode().getAssetId());
                else rows.add(((EpisodeSection) section).getEpisode().getAssetId());
            }
            return rows.toString();
        }

        @Override public void setupAdapter(boolean ageRatingBadgesEnabled, int color, SelectDownloadsPresenter.Action action) { }
        @Override public void setShowTitle(String title) { }
        @Override public void setSavedEpisodesTitle() { }
        @Override public void setToolbarColor(int color) { }
        @Override public void setSaveButtonText() { }
        @Override public void setSaveButtonIcon() { }
        @Override public void setDeleteButtonText() { }
        @Override public void setDeleteButtonIcon() { }
        @Override public void setData(List<? extends Section> sections) { data = new ArrayList<>(sections); }
        @Override public void setSelected(SelectableEpisodeSection section) { }
        @Override public void setSeparatorVisible(boolean visible) { }
        /**
         * The set and clear methods below write one shared hint field, such as "save 1" or "save
         * none", so the tests can check the latest hint as a single string.
         */
        @Override public void setSaveEpisodesHint(int count) { hint = "save " + count; }
        @Override public void setDeleteDownloadsHint(int count) { hint = "delete " + count; }
        @Override public void setSaveButtonEnabled(boolean enabled) { buttonEnabled = enabled; }
        @Override public void clearSaveEpisodesHint() { hint = "save none"; }
        @Override public void clearDeleteDownloadsHint() { hint = "delete none"; }
        @Override public void showError(ErrorModel errorModel) { errors.add(errorModel); }
        @Override public Observable<SelectableEpisodeSection> onEpisodeClicked() { return clicks; }
        /**
         * Never emits, so no paging or close happens while a test runs.
         */
        @Override public Observable<Boolean> onListBottomReached() { return Observable.never(); }
        @Override public Observable<Void> onCloseButtonClicked() { return Observable.never(); }
        @Override public Observable<Void> onActionButtonClicked() { return actions; }
        @Override public void finish() { finished = true; }
    }
}
