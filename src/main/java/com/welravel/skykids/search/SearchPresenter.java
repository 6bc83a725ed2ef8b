/*
 * Drives the search screen. On start it loads the account's country, looks up that country's
 * search bouquet, and wires the view's click and text Observables into subscriptions that are
 * dropped on stop. Typed queries and retry clicks flow through a debounced pipeline that calls
 * SearchClient, maps the raw results through ShowRepository, filters them through ChannelFilter
 * and hands the list to the view. countryCode, bouquet and subBouquet are set by the account
 * subscription and read each time a search starts. Selecting a result fetches the full show and
 * its broadcast channel before opening it.
 */
package com.welravel.skykids.search;

import com.welravel.service.config.model.Search;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.service.search.SearchClient;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.catalog.ShowRepository;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.GenericError;
import com.welravel.skykids.util.Analytics;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchPresenter extends BasePresenter {

    private final SearchView2 view;
    private final SearchClient searchService;

    private final AccountRepository accountRepository;
    private final ConfigRepository configRepository;

    private final ShowRepository searchRepository;
    private final ChannelFilter channelRepository;
    private final PersonaRepository2 restrictionsRepository;

    private final ErrorResolver errorHandler;

    private final Scheduler uiScheduler;
    private final Scheduler ioScheduler;

    private final Analytics sounds;
    private final AnalyticsTracker analytics;

    /**
     * Filled from account details in onLifecycleStart; bouquet and subBouquet keep their earlier
     * values when the config has no entry for the country.
     */
    private String countryCode;
    private String bouquet;
    private String subBouquet;

    public SearchPresenter(SearchView2 view, SearchClient searchService,
            ShowRepository searchRepository, ChannelFilter channelRepository,
            ConfigRepository configRepository, AccountRepository accountRepository,
            PersonaRepository2 restrictionsRepository,
            ErrorResolver errorHandler,
            Scheduler uiScheduler, Scheduler ioScheduler,
            Analytics sounds, AnalyticsTracker analyticsTracker) {
        this.view = view;
        this.searchService = searchService;
        this.configRepository = configRepository;
        this.accountRepository = accountRepository;
        this.restrictionsRepository = restrictionsRepository;
        this.searchRepository = searchRepository;
        this.channelRepository = channelRepository;
        this.errorHandler = errorHandler;
        this.uiScheduler = uiScheduler;
        this.ioScheduler = ioScheduler;
        this.sounds = sounds;
        this.analytics = analyticsTracker;
    }

    @Override
    public void onLifecycleCreate() {
        super.onLifecycleCreate();
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        Observable<AccountDetails> accountDetailsObservable = accountRepository.getAccountDetails();
        unsubscribeOnStop(accountDetailsObservable
                .subscribe(accountDetails -> {
                    countryCode = accountDetails.getCountryCode();
                    Search.BouquetItem searchBouquet = findBouquet(countryCode);

                    // A country missing from the config's bouquet lookup leaves the stored bouquet
                    // values as they were.
                    if (searchBouquet != null) {
                        bouquet = searchBouquet.bouquet;
                        subBouquet = searchBouquet.subbouquet;
                    }
                }, ErrorAction.create(errorHandler)));

        unsubscribeOnStop(view.clearClicks()
                .subscribe(aVoid -> {
                    // Tracking runs before clearSearch so the query and count recorded are the
                    // ones being cleared.
                    analytics.trackSearchClear(view.getSearchQuery(), view.getResultCount());
                    view.clearSearch();
                }));

        unsubscribeOnStop(view.closeClicks()
                .subscribe(aVoid -> {
                    // Tracked before finishing, while the query and count are still on screen.
                    analytics.trackSearchExit(view.getSearchQuery(), view.getResultCount());
                    view.finish();
                }));

        // Typed queries and error retries are debounced, searched and then mapped to the shown results
        Observable searchObservable = view.searchQueryChanges()
                .distinctUntilChanged()
                .mergeWith(view.errorRetryClicks())
                .debounce(300, TimeUnit.MILLISECONDS, ioScheduler)
                .observeOn(uiScheduler)
                .doOnNext(query -> view.setClearButtonEnabled(!query.isEmpty()))
                .switchMap(query -> {
                    // Text changes are de-duplicated before the retry clicks are merged in, so
                    // retrying the same query still searches again. The 300 ms debounce then lets
                    // only a settled value through, and switchMap drops any search still running
                    // for an earlier query. Example: if "abc" settles while "ab" is in flight, the
                    // "ab" results are discarded. An empty query skips the network and yields an
                    // empty list.
                    if (query.isEmpty()) {
                        return Observable.just(Collections.<ShowSearch>emptyList());
                    } else {
                        // Loading is shown only for real requests.
                        view.showLoading();
                        // The country and bouquet values are the ones stored when this query runs,
                        // and the active persona is read for each search.
                        return searchService.search(countryCode,
                                query,
                                bouquet,
                                subBouquet,
                                60,
                                restrictionsRepository.getActivePersona().hasRestrictedChannels())
                                .observeOn(uiScheduler)
                                .doOnError((Action1<Throwable>) throwable -> {
                                    // A failed request becomes an empty result plus the error
                                    // panel; show runs last so its hidden list overrides the
                                    // visibility set by showResults. onErrorResumeNext then
                                    // completes this inner stream, so the outer switchMap keeps
                                    // handling later queries.
                                    view.hideLoading();
                                    view.showResults(Collections.emptyList());
                                    view.show(GenericError.NETWORK_TIMEOUT.toErrorModel());
                                })
                                .onErrorResumeNext(Observable.empty());
                    }
                })
                .observeOn(ioScheduler);

        // ListMapperAction's result is flattened, so the repository yields an Observable for each
        // raw list.
        Observable mappedResults = searchObservable
                .flatMap(ListMapperAction.create(searchRepository));

        // Channel filtering runs on the io scheduler set at the end of searchObservable, before
        // results move to the UI scheduler.
        unsubscribeOnStop(mappedResults
                .map(ChannelListAction.create(channelRepository))
                .observeOn(uiScheduler)
                .doOnError((Action1<Throwable>) throwable -> {
                    // An error from mapping or filtering ends this subscription, because the empty
                    // fallback completes it; the pipeline is built again on the next
                    // onLifecycleStart.
                    view.hideLoading();
                    view.show(GenericError.NETWORK_TIMEOUT.toErrorModel());
                })
                .onErrorResumeNext(Observable.empty())
                .subscribe(searchResults -> {
                    // Results are placed before the dim is lifted.
                    view.showResults((List<ShowSearch>) searchResults);
                    view.hideLoading();
                }));

        unsubscribeOnStop(view.resultClicks()
                .subscribe(result -> {
                    // Loading stays up while the show is fetched; both the success path and the
                    // error path of openSearchResult clear it.
                    view.showLoading();
                    sounds.playSelectShowEpisode();
                    openSearchResult(result);
                }));
    }

    private void openSearchResult(ShowSearch result) {
        // The clicked result's show id is resolved to a full Show, and the channel is then looked
        // up by that show's channel name.
        searchRepository.getShowById(result.getShowId())
                .observeOn(uiScheduler)
                .subscribe(show -> {
                    Channel channel = channelRepository.findBroadcastChannel(show.getChannelName());
                    // With no matching broadcast channel, nothing opens and no click is tracked,
                    // but loading is still hidden.
                    if (channel != null) {
                        analytics.trackSearchClick(show.getTitle(), channel.getName(), view.getSearchQuery(), view.getResultCount());
                        view.openShow(show, channel);
                    }
                    // The hide is delayed by 500 ms instead of happening here.
                    scheduleLoadingHide();
                }, throwable -> {
                    // A failed fetch is passed to the resolver, then loading is cleared and the
                    // network error panel is shown.
                    errorHandler.resolve(throwable);
                    view.hideLoading();
                    view.show(GenericError.NETWORK_TIMEOUT.toErrorModel());
                });
    }

    private void scheduleLoadingHide() {
        // timer emits a single value after 500 ms, which is moved to the UI scheduler before
        // loading is hidden.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(uiScheduler)
                .take(1)
                .subscribe(aLong -> view.hideLoading());
    }

    private Search.BouquetItem findBouquet(String countryCode) {
        // Looks up the config's search bouquets by country code; the caller treats a null result
        // as no entry.
        return (Search.BouquetItem) configRepository.getBootstrapConfig().getSearchBouquets().get(countryCode);
    }

    /**
     * Contract that the activity implements: event streams the presenter subscribes to on start,
     * plus commands it calls back; show(ErrorModel) comes from ErrorPresenter.
     */
    public interface SearchView2 extends ErrorPresenter {

        void showLoading();

        void hideLoading();

        String getSearchQuery();

        int getResultCount();

        Observable<Void> clearClicks();

        Observable<Void> closeClicks();

        Observable<String> searchQueryChanges();

        Observable<ShowSearch> resultClicks();

        Observable<String> errorRetryClicks();

        void openShow(Show show, Channel channel);

        void showResults(List<ShowSearch> list);

        void setClearButtonEnabled(boolean enabled);

        void finish();

        void clearSearch();
    }
}
