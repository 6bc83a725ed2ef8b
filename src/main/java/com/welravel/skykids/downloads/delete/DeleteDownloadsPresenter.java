/*
 * Drives the delete-downloads screen through its DeleteDownloadsView. onLifecycleStart opens six
 * subscriptions, each ended on stop: hint and button state from the selection, the delete flow,
 * the full download list, single-download updates, close or sign-in finishing, and accessibility
 * during sleep. In the delete flow the buttons are disabled on the calling thread. The selection
 * is then read, tracked and deleted on ioScheduler, mapped to asset ids, and handed to
 * finishWithAssetIds on mainScheduler.
 */
package com.welravel.skykids.downloads.delete;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.analytics.DownloadEventParams;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DownloadsRepository;
import com.welravel.skykids.sleepmode.SleepModeScheduler;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

import java.util.List;

public class DeleteDownloadsPresenter extends BasePresenter {

	private final DeleteDownloadsView view;
	private final DownloadsRepository downloadRepository;
	private final PersonaRepository2 schedulerProvider;
	private final ConfigRepository config;
	private final AnalyticsTracker eventTracker;
	private final ErrorResolver errorHandler;
	private final SleepModeScheduler sleepModeManager;
	private final Scheduler mainScheduler;
	private final Scheduler ioScheduler;

	public DeleteDownloadsPresenter(DeleteDownloadsView view, DownloadsRepository downloadRepository,
									PersonaRepository2 schedulerProvider, ConfigRepository config,
									AnalyticsTracker eventTracker, ErrorResolver errorHandler,
									SleepModeScheduler sleepModeManager, Scheduler mainScheduler,
									Scheduler ioScheduler) {
		this.view = view;
		this.downloadRepository = downloadRepository;
		this.schedulerProvider = schedulerProvider;
		this.config = config;
		this.eventTracker = eventTracker;
		this.errorHandler = errorHandler;
		this.sleepModeManager = sleepModeManager;
		this.mainScheduler = mainScheduler;
		this.ioScheduler = ioScheduler;
	}

	@Override
	public void onLifecycleStart() {
		super.onLifecycleStart();
		// The age-rating-badges config flag sets the adapter's selection mode, which controls
		// whether tiles show the age rating.
		view.setSelectionMode(config.getBootstrapConfig()
			.isAgeRatingBadgesEnabled());
		unsubscribeOnStop(view.selectedDownloadsStream()
			.startWith(Observable.just(view.getSelectedDownloads()))
			.subscribe(downloads -> {
				view.showSelectedCount(downloads.size());
				if (downloads.isEmpty()) {
					view.disableDeleteButton();
				} else {
					view.enableDeleteButton();
				}
			}));

		unsubscribeOnStop(view
			.deleteClicks()
			.doOnNext(ignored -> {
				view.disableDeleteButton();
				view.disableCloseButton();
			})
			.observeOn(ioScheduler)
			.map(ignored -> view.getSelectedDownloads())
			.doOnNext(downloads -> {
				// One analytics event is sent per selected download, before the repository delete.
				for (Download download : downloads) {
					eventTracker.trackDeleteDownload(DownloadEventParams.fromDownload(download));
				}
			})
			// a failed delete still finishes with the selected asset ids
			.switchMap(downloads -> downloadRepository
				.deleteDownloads(downloads)
				.map(ignored -> downloads)
				.doOnError((Action1<Throwable>) error -> Timber.e(error, "onViewStarted: error deleting selected downloads"))
				.onErrorResumeNext(Observable.just(downloads)))
			.switchMap(downloads -> Observable.from(downloads)
				.map(download -> download.getDownloadInfo().getAssetId())
				.toList())
			.observeOn(mainScheduler)
			.subscribe(FinishWithAssetIdsAction.create(view), (Action1<Throwable>) error -> view.show(errorHandler.resolve(error))));

		unsubscribeOnStop(downloadRepository
			.observeAllDownloads()
			.distinctUntilChanged()
			.observeOn(mainScheduler)
			.doOnError(ErrorHandlerAction.create(errorHandler))
			.onErrorResumeNext(Observable.empty())
			.subscribe(DisplayDownloadsAction.create(view), (Action1<Throwable>) error -> Timber.e(error, "onViewStarted: Error setting downloads")));

		// Each emitted download replaces its matching tile through toggleDownload.
		unsubscribeOnStop(downloadRepository.observeDownloads()
			.observeOn(mainScheduler)
			.subscribe(ToggleDownloadAction.toggleDownloadAction(view)));

		unsubscribeOnStop(view.showSignInPrompt()
			.filter(ignored -> !view.isSleepModeOverlayVisible())
			.subscribe(ignored -> view.finish()));

		unsubscribeOnStop(hideWhileSleeping(sleepModeManager, schedulerProvider, mainScheduler, view::setAccessibilityVisible));
	}

	/** The screen is hidden from accessibility while the active persona sleeps, shown while it is awake. */
	public static Subscription hideWhileSleeping(SleepModeScheduler sleepModeManager, PersonaRepository2 schedulerProvider,
												 Scheduler mainScheduler, Action1<Boolean> setAccessibilityVisible) {
		// The active persona is read once, when subscribing. Sleep states other than AWAKE and
		// SLEEPING leave accessibility as it was.
		return sleepModeManager.observeSleepState(schedulerProvider.getActivePersona())
			.observeOn(mainScheduler)
			.subscribe(sleepState -> {
				if (sleepState.getState() == SleepModeScheduler.SleepState.AWAKE) {
					setAccessibilityVisible.call(true);
				} else if (sleepState.getState() == SleepModeScheduler.SleepState.SLEEPING) {
					setAccessibilityVisible.call(false);
				}
			});
	}

	/**
	 * Implemented by DeleteDownloadsActivity; the streams it returns are subscribed in
	 * onLifecycleStart.
	 */
	public interface DeleteDownloadsView extends ErrorPresenter {

		Observable<Void> showSignInPrompt();

		Observable<Void> deleteClicks();

		Observable<List<Download>> selectedDownloadsStream();

		List<Download> getSelectedDownloads();

		boolean isSleepModeOverlayVisible();

		void disableDeleteButton();

		void enableDeleteButton();

		void disableCloseButton();

		void finish();

		void finishWithAssetIds(List<String> assetIds);

		void setDownloads(List<Download> downloads);

		void setSelectionMode(boolean agePossible);

		void toggleDownload(Download vOd);

		void setAccessibilityVisible(boolean visible);

		void showSelectedCount(int size);
	}
}
