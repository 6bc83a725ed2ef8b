/*
 * Presents a show page's header. On start, download clicks are forwarded to ShowEvents as close
 * events. For each show that ShowEvents emits, the presenter fills in the title, the channel logo
 * and the accessibility text, and decides whether the download button is visible. That decision
 * comes from the static isDownloadOffered, which combines account entitlement, downloadable
 * content and a bootstrap config flag.
 */
package com.welravel.skykids.shows.header;

import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.SeriesLoader;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.shows.ShowData;
import com.welravel.skykids.shows.ShowEvents;

import rx.Observable;

public class ShowHeaderPresenter extends BasePresenter
{
    private final ShowHeaderPresenterView view;
    private final ShowEvents showEvents;
    private final SeriesLoader seriesLoader;
    private final AccountRepository accountRepository;
    private final ConfigRepository appSettings;
    private final ChannelFilter channelFilter;
    private final ErrorResolver errorResolver;
    private final rx.Scheduler subscribeScheduler;
    private final rx.Scheduler observeScheduler;

    public ShowHeaderPresenter(ShowHeaderPresenterView view,
                               ShowEvents showEvents,
                               AccountRepository accountRepository,
                               SeriesLoader seriesLoader,
                               ConfigRepository appSettings,
                               ChannelFilter channelFilter,
                               ErrorResolver errorResolver,
                               rx.Scheduler subscribeScheduler,
                               rx.Scheduler observeScheduler)
    {
        this.view = view;
        this.showEvents = showEvents;
        this.accountRepository = accountRepository;
        this.seriesLoader = seriesLoader;
        this.appSettings = appSettings;
        this.channelFilter = channelFilter;
        this.errorResolver = errorResolver;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    @Override
    public void onLifecycleStart()
    {
        super.onLifecycleStart();
        // Download clicks emit a close on ShowEvents, which ShowPagePresenter answers by
        // refreshing its view.
        unsubscribeOnStop(view.downloadClicks().subscribe(ignore -> showEvents.emitClose()));
        // Each show emission calls bindShow, which adds a new download-state subscription for that
        // show.
        unsubscribeOnStop(showEvents.showObservable().subscribe(this::bindShow));
    }

    /**
     * Whether the show's downloads are offered, here and on the phone show page.
     */
    public static Observable<Boolean> isDownloadOffered(AccountRepository accountRepository, SeriesLoader seriesLoader,
                                                        ConfigRepository appSettings, ChannelFilter channelFilter, Show show)
    {
        // Entitlement is read from the account details.
        Observable<Boolean> isAccountWithEntitlement = accountRepository.getAccountDetails()
                .map(AccountDetails::hasDownloadsEntitlement);

        // Content counts only if at least one downloadable series remains after the channel
        // filter.
        Observable<Boolean> isContent = seriesLoader.getDownloadableSeries(show)
                .map(channelFilter::filterSeries)
                .map(list -> !list.isEmpty());

        // combineLatest emits only after both sources have emitted, then again on each change. The
        // config flag is read on every emission. For example, entitled true and content true with
        // downloads disabled gives false.
        return Observable.combineLatest(isAccountWithEntitlement, isContent, (isEntitlement, isContent1) -> isEntitlement && isContent1)
                .map(isShowDownloadButton -> appSettings.getBootstrapConfig().areDownloadsEnabled() && isShowDownloadButton);
    }

    private void bindShow(ShowData showData)
    {
        // The check is subscribed on subscribeScheduler and delivered on observeScheduler. On
        // error, doOnError hands the error to the resolver, and the error callback then hides the
        // button.
        unsubscribeOnStop(isDownloadOffered(accountRepository, seriesLoader, appSettings, channelFilter, showData.getShow())
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .doOnError(errorResolver::resolve)
                .subscribe(isShowDownloadButton -> {
                    if (isShowDownloadButton)
                    {
                        view.showDownloadButton();
                    }
                    else
                    {
                        view.hideDownloadButton();
                    }
                }, throwable -> view.hideDownloadButton()));

        view.setShowTitle(showData.getTitle());
        // Requires findBroadcastChannel to return a channel for this name, since getLogoUrl is
        // called on its result directly.
        view.setChannelLogoUrl(channelFilter.findBroadcastChannel(showData.getChannelName()).getLogoUrl());
        view.setContentDescriptions(showData.getChannelName(), showData.getTitle());
    }

    /**
     * View side of the header, which ShowHeaderView implements.
     */
    public interface ShowHeaderPresenterView
    {
        Observable<Void> downloadClicks();

        void showDownloadButton();

        void hideDownloadButton();

        void setShowTitle(String title);

        void setChannelLogoUrl(String assetId);

        void setContentDescriptions(String channelName, String showTitle);
    }
}
