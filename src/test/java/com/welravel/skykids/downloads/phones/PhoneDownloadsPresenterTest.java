/*
 * Runs the phone downloads presenter against a stub session and hands it a fixed list of stored
 * downloads. start builds the real downloads repository over proxy fakes, creates the presenter
 * with immediate schedulers, runs its two lifecycle calls and returns a recording view. The test
 * then pushes row clicks and delete taps through that view's subjects and checks what the
 * presenter sent back: the rows, whether the delete button shows, the played episodes and the
 * errors. Because every scheduler is immediate, each onNext is handled before the next assertion
 * runs.
 */
package com.welravel.skykids.downloads.phones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.DownloadedEpisode;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.adapter.section.EmptyContentSection;
import com.welravel.skykids.adapter.section.Section;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.analytics.CrashTracker;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.downloads.DownloadAssetManager;
import com.welravel.skykids.downloads.DownloaderService;
import com.welravel.skykids.downloads.common.DownloadsRepositoryV2;
import com.welravel.skykids.downloads.model.Download;
import com.welravel.skykids.downloads.model.DownloadInfo;
import com.welravel.skykids.downloads.model.DownloadState;
import com.welravel.skykids.home.phone.NavigationModel;
import com.welravel.skykids.model.persona.Gender;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The phone's Downloads tab over the stored downloads: each one a row (the delete button shown
 * while there are any, an empty row when none); a finished one plays as a downloaded episode, a
 * failed one shows its error, a running one does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneDownloadsPresenterTest {

    @Test
    public void listsDownloadsPlaysFinishedOnesAndExplainsFailures() {
        // The order of this list matters: rows come back in the same order, so data index 0, 1 and
        // 2 are d1 (finished), d2 (running) and d3 (failed).
        List<Download> stored = new ArrayList<>();
        stored.add(download("d1", "ep-bears-1-1", DownloadState.COMPLETED, null));
        stored.add(download("d2", "ep-bears-1-2", DownloadState.DOWNLOADING, null));
        stored.add(download("d3", "ep-robots-1-1", DownloadState.FAILED_DOWNLOADING, new IOException("disk")));
        DownloadsView view = start(stored);

        // There is one row per stored download and no empty row, because the list is not empty.
        assertEquals(3, view.data.size());
        assertTrue(view.deleteVisible);
        // The running download is clicked first and must do nothing, so played is still empty when
        // d1 is clicked. That is why the size check below expects exactly one entry.
        view.clicks.onNext(((DownloadSection) view.data.get(1)).getDownload());
        view.clicks.onNext(((DownloadSection) view.data.get(0)).getDownload());
        assertEquals(1, view.played.size());
        // goToVideoPlayer replaces played, so its only entry is the finished download's episode, a
        // DownloadedEpisode carrying d1's download id.
        assertEquals("d1", ((DownloadedEpisode) view.played.get(0)).getDownloadId());
        assertTrue(view.errors.isEmpty());
        // The failed row holds an IOException, which should reach showError exactly once.
        view.clicks.onNext(((DownloadSection) view.data.get(2)).getDownload());
        assertEquals(1, view.errors.size());

        // onDeleteClicked is an Observable of Kotlin's Unit, so the tap is sent as Unit.INSTANCE.
        view.deletes.onNext(Unit.INSTANCE);
        assertTrue(view.deleting);

        // A second, independent start with no downloads must hide the delete button and show an
        // empty-content row as its first section.
        DownloadsView empty = start(new ArrayList<>());
        assertFalse(empty.deleteVisible);
        assertTrue(empty.data.get(0) instanceof EmptyContentSection);
    }

    /**
     * Builds the presenter's dependencies bottom up: session, data service, channels refreshed for
     * a fixed account, channel filter, errors, analytics, then the repository over the proxy
     * fakes. The presenter is created last, so every dependency is ready before it subscribes.
     */
    private DownloadsView start(List<Download> stored) {
        StubSession session = new StubSession();
        session.config();
        DataService dataService = session.dataService(System::currentTimeMillis);
        ChannelRepository channels = new ChannelRepository(dataService);
        // toBlocking().single() waits for the refresh to finish, so the channel filter has
        // channels before the presenter first asks for downloads. It fails if the refresh emits
        // anything other than exactly one item.
        channels.refreshChannels(new AccountDetails("home-1", "gb", true, true)).toBlocking().single();
        Persona persona = new Persona("p1", "Ann", Gender.FEMALE, 0L, null, false, null);
        // Every method of this proxy returns the same persona, whatever its declared return type.
        // Only methods whose return type can hold a Persona can be called without a
        // ClassCastException.
        PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonaRepository2.class}, (proxy, method, args) -> persona);
        ChannelFilter filter = new ChannelFilter(session.configRepository, channels, personas, null);
        // The error resolver's reporting callback does nothing. Resolved errors reach the test
        // only through the view's showError.
        ErrorResolver errors = new ErrorResolver((throwable, model) -> { }, session.configRepository);
        // The crash tracker proxy answers null to every call. That fits void or
        // reference-returning methods only, because a primitive return would fail on unboxing
        // null.
        AnalyticsTracker analytics = new AnalyticsTracker(RuntimeEnvironment.getApplication(), new DeviceInfo(RuntimeEnvironment.getApplication()),
                (CrashTracker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CrashTracker.class},
                        (proxy, method, args) -> null));
        analytics.setPersonaSource(() -> persona);
        // Observable-returning downloader calls get Observable.empty(), which completes without
        // items. Every other call returns null.
        DownloaderService downloader = (DownloaderService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DownloaderService.class},
                (proxy, method, args) -> method.getReturnType() == Observable.class ? Observable.empty() : null);
        // getDownloads emits the caller's list once, and it is the only source of rows. Any other
        // Observable method completes empty.
        DownloadAssetManager assets = (DownloadAssetManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DownloadAssetManager.class},
                (proxy, method, args) -> method.getName().equals("getDownloads") ? Observable.just(stored)
                        : method.getReturnType() == Observable.class ? Observable.empty() : null);
        DownloadsView view = new DownloadsView();
        // The clock supplier always returns 0. The account repository gets only the session's
        // cache factory, and every other argument is null.
        PhoneDownloadsPresenter presenter = new PhoneDownloadsPresenter(view,
                new DownloadsRepositoryV2(new com.welravel.skykids.common.account.AccountRepository(null, session.cacheFactory, null, null, null, null), filter, Schedulers.immediate(), downloader, assets, () -> 0L),
                Schedulers.immediate(), false, errors, new NavigationModel(), analytics);
        // The lifecycle calls run in this order: onCreatePostStartupComplete, then onStart2.
        presenter.onCreatePostStartupComplete();
        presenter.onStart2();
        return view;
    }

    /**
     * Only the download id, asset id, state and error vary between rows. Every other DownloadInfo
     * field is the same for every download this helper makes.
     */
    private static Download download(String id, String assetId, DownloadState state, Throwable error) {
        return new Download(state, new DownloadInfo(id, assetId, "home-1", null, "Busy Bears", assetId, "Tiny Tots", 1, 1,
                1L, 1L, 1, "U", 1, 0L, 0L, "Busy Bears", 0L, "series", "uuid",
                Collections.singletonList("PRE_SCHOOL"), Collections.singletonList("PRE_SCHOOL")),
                null, null, null, error, null, 40);
    }

    /**
     * Records each presenter call in a field, and supplies user input through the two subjects the
     * presenter subscribes to.
     */
    private static class DownloadsView implements PhoneDownloadsPresenter.View {
        final PublishSubject<Download> clicks = PublishSubject.create();
        final PublishSubject<Unit> deletes = PublishSubject.create();
        final List<ErrorModel> errors = new ArrayList<>();
        List<Section> data = new ArrayList<>();
        List<Episode> played = new ArrayList<>();
        boolean deleteVisible;
        boolean deleting;

        @Override public void setupAdapter(boolean ageRatingBadgesEnabled) { }
        /**
         * Copies the sections, so whatever the presenter later does to its own list cannot change
         * what the test reads.
         */
        @Override public void setData(List<? extends Section> sections) { data = new ArrayList<>(sections); }
        @Override public void setDeleteButtonVisible(boolean visible) { deleteVisible = visible; }
        @Override public void showError(ErrorModel errorModel) { errors.add(errorModel); }
        @Override public Observable<Download> onDownloadClicked() { return clicks; }
        @Override public Observable<Unit> onDeleteClicked() { return deletes; }
        /**
         * Replaces the previous list, so played holds only the most recent playback request.
         */
        @Override public void goToVideoPlayer(List<? extends Episode> episodes) { played = new ArrayList<>(episodes); }
        @Override public void goToDeleteDownloads() { deleting = true; }
        @Override public void setToolbarTitle(String title) { }
        @Override public void setToolbarContentDescription(String description) { }
    }
}
