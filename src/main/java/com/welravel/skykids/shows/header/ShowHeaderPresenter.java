package com.welravel.skykids.shows.header;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.SeriesLoader;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.shows.ShowData;
import com.welravel.skykids.shows.ShowEvents;

import f.d_2;

/**
 * Drives the header for each show change: title, logo, accessibility text and whether downloads
 * are offered.
 */
public class ShowHeaderPresenter extends BasePresenter
{
    private final ShowHeaderPresenterView view;
    private final ShowEvents playbackController;
    private final SeriesLoader contentRepository;
    private final AccountRepository accountRepository;
    private final ConfigRepository appSettings;
    private final ChannelFilter episodeTransformer;
    private final ErrorResolver showPresenter;
    private final f.g_2 subscribeScheduler;
    private final f.g_2 observeScheduler;

    public ShowHeaderPresenter(ShowHeaderPresenterView view,
                               ShowEvents playbackController,
                               AccountRepository accountRepository,
                               SeriesLoader contentRepository,
                               ConfigRepository appSettings,
                               ChannelFilter episodeTransformer,
                               ErrorResolver showPresenter,
                               f.g_2 subscribeScheduler,
                               f.g_2 observeScheduler)
    {
        this.view = view;
        this.playbackController = playbackController;
        this.accountRepository = accountRepository;
        this.contentRepository = contentRepository;
        this.appSettings = appSettings;
        this.episodeTransformer = episodeTransformer;
        this.showPresenter = showPresenter;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    @Override
    public void onLifecycleStart()
    {
        super.onLifecycleStart();
        unsubscribeOnStop(view.downloadClicks().c(ignore -> playbackController.openDownloads()));
        // Each show change calls bindShow, which adds a further subscription; earlier ones stay
        // until stop.
        unsubscribeOnStop(playbackController.showChanges().c(this::bindShow));
    }

    private void bindShow(ShowData showData)
    {
        // The button appears only when the account has the downloads entitlement and the series
        // has at least one downloadable item; an empty filtered list hides it.
        d_2<Boolean> isAccountWithEntitlement = accountRepository.getAccountDetails()
                .e(AccountDetails::hasDownloadsEntitlement);

        d_2<Boolean> isContent = contentRepository.getSeries(showData.getId())
                .e(episodeTransformer::filterDownloadable)
                .e(list -> !list.isEmpty());

        unsubscribeOnStop(d_2.a(isAccountWithEntitlement, isContent, (isEntitlement, isContent1) -> isEntitlement && isContent1)
                .b(subscribeScheduler)
                .a(observeScheduler)
                .a(showPresenter::resolve)
                .a(isShowDownloadButton -> {
                    // The bootstrap config flag is checked after the combined result arrives, so
                    // downloads switched off in config hide the button even for entitled accounts.
                    if (appSettings.getBootstrapConfig().areDownloadsEnabled() && isShowDownloadButton)
                    {
                        view.showDownloadButton();
                    }
                    else
                    {
                        view.hideDownloadButton();
                    }
                }, throwable -> view.hideDownloadButton()));

        // Text fields are set at once, without waiting for the download check.
        view.setShowTitle(showData.getTitle());
        view.setChannelLogoUrl(showData.getChannelLogoUrl());
        view.setContentDescriptions(showData.getChannelName(), showData.getTitle());
    }

    public interface ShowHeaderPresenterView
    {
        d_2<Void> downloadClicks();

        void showDownloadButton();

        void hideDownloadButton();

        void setShowTitle(String title);

        void setChannelLogoUrl(String assetId);

        void setContentDescriptions(String channelName, String showTitle);
    }
}
