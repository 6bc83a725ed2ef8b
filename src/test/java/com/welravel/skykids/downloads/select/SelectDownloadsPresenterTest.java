/*
 * Runs the tablet save-episodes presenter against a stub account, with a real downloads repository
 * backed by shared preferences. The view supplies the show and the current selection and records
 * what the presenter pushes: the series list, the selected count, the save button state, errors
 * and the finish. One test walks the full path. It waits for the series to load, selects an
 * episode by emitting the view's selection list, saves while offline, then saves online. Finally
 * it reads the queued download back through the repository.
 */
package com.welravel.skykids.downloads.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Series;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.common.account.StubAccount;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.ChannelRepository;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.SeriesLoader;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.common.drm.DrmService;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.model.persona.Gender;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.prefs.SharedPrefsStore;
import com.welravel.skykids.sleepmode.SleepModeScheduler;
import com.welravel.skykids.util.NetworkConnectionMonitor;
import com.welravel.skykids.util.StorageChecker;
import com.welravel.skykids.util.TitleFormatter;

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
 * The tablet's save screen over the served show: its downloadable episodes by series; the count and
 * the save button follow the selection; saving offline is refused, online the picked episode is
 * queued (stored as pending) and the screen finishes with a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectDownloadsPresenterTest {

    /**
     * Starts false as a field default, so the first save in the test is made offline.
     */
    private boolean online;

    @Test
    public void listsSaveableEpisodesAndQueuesThePickedOnes() throws Exception {
        StubAccount account = new StubAccount().signedInWith("web-token-kids");
        StubSession session = account.session;
        DataService dataService = session.dataService(System::currentTimeMillis);
        ChannelRepository channels = new ChannelRepository(dataService);
        // Blocks until channels are refreshed for the signed-in account, so the filter can admit
        // the show's episodes before the presenter loads them.
        channels.refreshChannels(account.accounts.getAccountDetails().toBlocking().first()).toBlocking().single();
        Persona persona = new Persona("p1", "Ann", Gender.FEMALE, 0L, null, false, null);
        PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonaRepository2.class}, (proxy, method, args) -> persona);
        ChannelFilter filter = new ChannelFilter(session.configRepository, channels, personas, null);
        ErrorResolver errors = new ErrorResolver((throwable, model) -> { }, session.configRepository);
        // DRM calls that return a List get an empty list. Every other call gets an empty
        // Observable.
        DrmService drm = (DrmService) Proxy.newProxyInstance(DrmService.class.getClassLoader(), new Class<?>[]{DrmService.class},
                (proxy, method, args) -> method.getReturnType() == List.class ? Collections.emptyList() : Observable.empty());
        // Only the fields the save path reads are real. The test later reads the queued entry back
        // through observeAllDownloads.
        DownloadsRepository downloads = new DownloadsRepository(null, drm, null,
                new SharedPrefsStore(RuntimeEnvironment.getApplication()), filter, errors, account.accounts,
                session.configRepository, () -> 0L, Schedulers.immediate());
        // The override stops observeSleepState from ever emitting, so no sleep-mode state reaches
        // the presenter during the test.
        SleepModeScheduler sleepMode = new SleepModeScheduler((PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonaRepository2.class}, (proxy, method, args) -> Observable.empty()), Schedulers.immediate()) {
            @Override
            public Observable<SleepModeScheduler.PersonaSleepState> observeSleepState(Persona persona) {
                return Observable.never();
            }
        };
        NetworkConnectionMonitor network = new NetworkConnectionMonitor() {
            @Override public boolean isConnected() { return online; }
            @Override public boolean isCellularAvailable() { return false; }
        };
        // The view supplies the show, loaded once from the stub data service by its id.
        SaveView view = new SaveView(dataService.getShowFromShowId("show-bears").toBlocking().single());
        SelectDownloadsPresenter presenter = new SelectDownloadsPresenter(view, personas, downloads,
                new SeriesLoader(dataService, errors, filter, Schedulers.immediate(), Schedulers.immediate()),
                session.configRepository, filter, network, errors,
                new StorageChecker(RuntimeEnvironment.getApplication().getFilesDir()), new TitleFormatter("%1$s"),
                () -> 0L, sleepMode, Schedulers.immediate());
        // Only onStart2 is called here, not onCreatePostStartupComplete as the phone screens do.
        presenter.onStart2();
        // Waits up to 50 × 100 ms = 5 s for setSeries. If nothing arrives, the describe check
        // fails.
        for (int i = 0; i < 50 && view.series.isEmpty(); i++) {
            Thread.sleep(100);
        }

        // Both episodes of series 1 are listed as saveable, because nothing is stored for them in
        // this repository.
        assertEquals("[1: ep-bears-1-1 ep-bears-1-2]", view.describe());
        // count starts at -1, so this 0 shows that the presenter reported an empty selection.
        assertEquals(0, view.count);
        assertFalse(view.saveEnabled);
        // The view owns the selection. The test adds to the list and emits that same list, and
        // getSelectedEpisodes returns it at save time.
        view.selected.add(view.series.get(0).getEpisodes().get(0));
        view.selections.onNext(view.selected);
        assertEquals(1, view.count);
        assertTrue(view.saveEnabled);

        // Saving while offline shows one error and does not finish the screen.
        view.saves.onNext(null);
        assertEquals(1, view.errors.size());
        assertFalse(view.finishedWithResult);

        // Flipping the field is enough, because isConnected reads it on every save.
        online = true;
        view.saves.onNext(null);
        assertTrue(view.finishedWithResult);
        List<String> queued = new ArrayList<>();
        for (Download download : downloads.observeAllDownloads().toBlocking().first()) {
            queued.add(download.getDownloadInfo().getAssetId() + " " + download.getDownloadState());
        }
        assertEquals(1, queued.size());
        // Only the asset id is checked, because the state text after the space is not fixed here.
        // The first argument gives the actual entry as the failure message.
        assertTrue(queued.get(0), queued.get(0).startsWith("ep-bears-1-1 "));
    }

    private static class SaveView implements SelectDownloadsPresenter.View {
        final Show show;
        final PublishSubject<List<Episode>> selections = PublishSubject.create();
        final PublishSubject<Void> saves = PublishSubject.create();
        final List<Episode> selected = new ArrayList<>();
        final List<ErrorModel> errors = new ArrayList<>();
        List<Series> series = new ArrayList<>();
        /**
         * -1 means showSelectedCount has never been called, which keeps it distinct from a
         * reported count of 0.
         */
        int count = -1;
        boolean saveEnabled;
        boolean finishedWithResult;

        SaveView(Show show) {
            this.show = show;
        }

        String describe() {
            List<String> rows = new ArrayList<>();
            for (Series s : series) {
                StringBuilder row = new StringBuilder(s.getSeriesNumber() + ":");
                for (Episode episode : s.getEpisodes()) row.append(' ').append(episode.getAssetId());
                rows.add(row.toString());
            }
            return rows.toString();
        }

        @Override public Show getShow() { return show; }
        @Override public void setSelectionMode(boolean ageRatingBadgesEnabled) { }
        /**
         * Keeps the presenter's list itself, not a copy, and describe reads it later.
         */
        @Override public void setSeries(List<Series> series) { this.series = series; }
        @Override public Observable<List<Episode>> selectedEpisodesStream() { return selections; }
        @Override public List<Episode> getSelectedEpisodes() { return selected; }
        @Override public void showSelectedCount(int count) { this.count = count; }
        @Override public void enableSaveButton() { saveEnabled = true; }
        @Override public void disableSaveButton() { saveEnabled = false; }
        @Override public Observable<Void> saveClicks() { return saves; }
        @Override public Observable<Void> showSignInPrompt() { return Observable.never(); }
        @Override public boolean isSleepModeOverlayVisible() { return false; }
        @Override public void setAccessibilityVisible(boolean visible) { }
        @Override public void show(ErrorModel error) { errors.add(error); }
        @Override public void finishWithResult() { finishedWithResult = true; }
        @Override public void finish() { }
    }
}
