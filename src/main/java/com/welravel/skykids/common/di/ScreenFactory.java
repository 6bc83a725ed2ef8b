/*
 * Builds the presenter for each screen of the app. It takes the views, personas, modes and items a
 * caller passes in and fills the remaining constructor arguments from module objects stored at
 * construction. Every public method returns a newly constructed presenter. Two collaborators are
 * created lazily and then reused by later presenters: the sleep-mode scheduler and the writer for
 * the user properties file. Presenters that share a state object from playerState, such as
 * homeState, showEvents, navigator or videoPlayerViewModel, receive it through the same accessor.
 */
package com.welravel.skykids.common.di;

import android.content.ContentResolver;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.R;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.home.page.MixPresenter;
import com.welravel.skykids.home.page.SavedEpisodesPresenter;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.parents.KidPickerPresenter;
import com.welravel.skykids.parents.ParentAreaPresenter;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.splash.SplashPresenter;

import java.io.File;
import java.util.ArrayList;

/**
 * Several public methods share a name, such as createPresenter or providePresenter. Java picks the
 * overload from the static type of the view argument, so adding an overload whose view type is a
 * supertype of an existing one can make calls ambiguous or redirect them.
 */
public class ScreenFactory {
    private final ApplicationModule applicationModule;
    /**
     * Source of the state and view-model objects handed to presenters: homeState, showEvents,
     * navigator, videoPlayerViewModel, personaPickerViewModel and previewModel.
     */
    private final PlayerState playerState;
    private final AppModule appModule;
    private final ServiceModule serviceModule;
    private final ServiceLocator serviceLocator;
    private final AccountModule accountModule;
    private final SessionModule session;
    private final SpsModule sps;
    /**
     * Not final and null until getSleepModeController first runs. After that, every presenter that
     * takes a sleep-mode scheduler receives this one instance.
     */
    private com.welravel.skykids.sleepmode.SleepModeScheduler sleepModeController;
    private final EpisodeTitleProvider episodeTitleProvider;
    /**
     * Injected background scheduler used by most presenters. The games channel and persona editor
     * methods pass Schedulers.io() directly instead, so swapping this field for tests does not
     * reach those two.
     */
    private final rx.Scheduler ioScheduler;
    private final AnalyticsModule analyticsModule;
    private final com.welravel.skykids.player.VolumeController volumeController;
    private final com.welravel.skykids.OnboardingState onboardingState;
    private final com.welravel.skykids.common.error.ErrorResolver errorResolver;
    private final com.welravel.skykids.player.components.PlayerSet playerSet;
    private final com.welravel.skykids.util.VersionProvider versionProvider;
    /**
     * Null until getUserProperties first runs. Only the splash presenter receives it.
     */
    private com.welravel.skykids.common.download.storage.PropertiesWriter userProps;

    /**
     * Only stores references and calls nothing on the modules. A module therefore only has to be
     * usable by the time a factory method that reads from it is called. The two lazy fields stay
     * null here.
     */
    public ScreenFactory(PlayerState playerState, AppModule appModule, SessionModule session, ServiceLocator serviceLocator,
        AccountModule accountModule, SpsModule sps, ServiceModule serviceModule,
        com.welravel.skykids.util.VersionProvider versionProvider, com.welravel.skykids.player.components.PlayerSet playerSet,
        com.welravel.skykids.common.error.ErrorResolver errorResolver,
        ApplicationModule applicationModule, com.welravel.skykids.OnboardingState onboardingState, com.welravel.skykids.player.VolumeController volumeController,
        rx.Scheduler ioScheduler, EpisodeTitleProvider episodeTitleProvider,
        AnalyticsModule analyticsModule) {
        this.playerState = playerState;
        this.appModule = appModule;
        this.session = session;
        this.serviceLocator = serviceLocator;
        this.accountModule = accountModule;
        this.sps = sps;
        this.serviceModule = serviceModule;
        this.versionProvider = versionProvider;
        this.playerSet = playerSet;
        this.errorResolver = errorResolver;
        this.applicationModule = applicationModule;
        this.onboardingState = onboardingState;
        this.volumeController = volumeController;
        this.ioScheduler = ioScheduler;
        this.episodeTitleProvider = episodeTitleProvider;
        this.analyticsModule = analyticsModule;
    }

    /**
     * Launch mode and destination pass straight through from the caller. The phone flag is read
     * from the boolean resource R.bool.phone on every call. The first splash created in a process
     * also creates the user properties writer.
     */
    public SplashPresenter createSplashPresenter(SplashPresenter.SplashView viewModel,
        SplashActivity.LaunchMode launchMode, SplashActivity.Destination destination) {
        return new SplashPresenter(
            viewModel,
            serviceLocator.sounds(),
            session.configurationProvider(),
            versionProvider,
            serviceLocator,
            serviceModule,
            sps,
            appModule,
            getUserProperties(),
            errorResolver,
            launchMode,
            destination,
            applicationModule.appSettings(),
            onboardingState,
            appModule.crashReportingModule(),
            ioScheduler,
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            analyticsModule,
            applicationModule.resources().getBoolean(R.bool.phone));
    }

    /**
     * The clock is passed as System::currentTimeMillis, so the presenter reads the time when it
     * needs it rather than receiving a fixed timestamp. homeState is also handed to the drawer,
     * saved episodes, mix, channel image and header presenters.
     */
    public com.welravel.skykids.home.HomePresenter createHomePresenter(com.welravel.skykids.home.HomePresenter.HomeView viewModel,
        Persona initialPersona) {
        return new com.welravel.skykids.home.HomePresenter(
            viewModel,
            playerState.homeState(),
            initialPersona,
            session.configurationProvider(),
            accountModule.userSettings(),
            serviceModule.channelRepository(),
            serviceModule.channelFilter(),
            serviceModule.personaManager(),
            serviceModule.bucketContentLoader(),
            serviceModule.downloadsRepository(),
            applicationModule.connectivityChecker(),
            serviceLocator.analyticsTracker(),
            serviceLocator.sounds(),
            episodeTitleProvider.getTitleFormatter(),
            System::currentTimeMillis,
            applicationModule.appSettings(),
            getSleepModeController(),
            errorResolver,
            rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Each call builds a fresh event dispatcher; the second screen monitor is the application's
     * one.
     */
    public com.welravel.skykids.player.VideoPlayerPresenter createVideoPlayerPresenter(
        com.welravel.skykids.player.VideoPlayerPresenter.PlayerView model) {
        // The recently-viewed flag is read from appSettings when this presenter is built, so a
        // later change to that setting only affects players created afterwards. The Kantar tracker
        // is passed as a method reference, so analyticsModule.getKantarTracker runs only when the
        // presenter asks for it.
        return new com.welravel.skykids.player.VideoPlayerPresenter(
            model,
            serviceLocator.createPlaybackResolver(),
            playerSet,
            errorResolver,
            serviceLocator.analyticsTracker(),
            serviceLocator.sounds(),
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            rx.schedulers.Schedulers.computation(),
            ioScheduler,
            volumeController,
            serviceModule.personaManager(),
            applicationModule.connectivityChecker(),
            serviceLocator.playerAnalytics(),
            analyticsModule::getKantarTracker,
            analyticsModule.getVideoPlayerAnalytics(),
            analyticsModule.getComscore(),
            serviceModule.getPositionTracker(applicationModule.appSettings().isRecentlyViewedEnabled()),
            new com.sky.playerframework.player.coreplayer.common.player.dispatch.PlayerEventDispatcher());
    }

    /**
     * The caller supplies the destination and whether the user name is forced; no credentials are
     * filled in.
     */
    public com.welravel.skykids.signin.SignInPresenter createPresenter(com.welravel.skykids.signin.SignInPresenter.SignInView model,
        com.welravel.skykids.signin.SignInPresenter.SignInDestination listener, boolean forceUsername) {
        // Three schedulers are passed in this order: main thread for view updates, the injected
        // ioScheduler, then the computation pool. The token service comes from
        // serviceLocator.createTokenService() on each call, and the SPS service from
        // sps.getSpsService().
        return new com.welravel.skykids.signin.SignInPresenter(model,
            accountModule.userSettings(),
            session.configurationProvider(),
            serviceLocator.getDrmService(),
            sps.getSpsService(),
            serviceLocator.createTokenService(),
            errorResolver,
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            ioScheduler,
            rx.schedulers.Schedulers.computation(),
            listener,
            serviceLocator.analyticsTracker(),
            applicationModule.connectivityChecker(),
            null,
            forceUsername);
    }

    /**
     * Shares playerState.homeState() with the home presenter, which is how drawer choices and the
     * home screen can work on the same state object.
     */
    public com.welravel.skykids.home.drawer.ChannelDrawerPresenter createChannelDrawerPresenter(
        com.welravel.skykids.home.drawer.ChannelDrawerPresenter.DrawerView view) {
        return new com.welravel.skykids.home.drawer.ChannelDrawerPresenter(
            view,
            playerState.homeState(),
            serviceLocator.analyticsTracker(),
            serviceModule.channelFilter(),
            serviceModule.personaManager(),
            session.configurationProvider(),
            serviceLocator.sounds());
    }

    /**
     * Any number of picker buttons may be given. With none, the presenter receives an empty array,
     * not null. The picker view model comes from playerState and the sleep-mode scheduler is the
     * shared lazy one.
     */
    public com.welravel.skykids.persona.picker.PersonaPickerPresenter createPersonaPicker(
        com.welravel.skykids.persona.picker.PersonaPickerPresenter.View model,
        com.welravel.skykids.persona.picker.PersonaPickerPresenter.Listener listener, Persona currentPersona,
        com.welravel.skykids.persona.picker.PersonaPicker.PickerButton... actions) {
        return new com.welravel.skykids.persona.picker.PersonaPickerPresenter(
            model,
            playerState.personaPickerViewModel(),
            serviceModule.personaManager(),
            serviceLocator.analyticsTracker(),
            serviceLocator.sounds(),
            getSleepModeController(),
            listener,
            currentPersona,
            actions);
    }

    /**
     * The version text handed to the info screen is the literal below, not a value from
     * versionProvider. The phone flag is read from R.bool.phone on each call.
     */
    public com.welravel.skykids.info.InfoPresenter createInfoPresenter(com.welravel.skykids.info.InfoPresenter.View view) {
        return new com.welravel.skykids.info.InfoPresenter(
            view,
            session.configurationProvider(),
            "v6.5",
            applicationModule.resources().getBoolean(R.bool.phone));
    }

    /**
     * Uses the same lazily created sleep-mode scheduler as the schedule presenter below, so both
     * see one scheduler instance.
     */
    public com.welravel.skykids.sleepmode.SleepModeNotificationPresenter createSleepMode(
        com.welravel.skykids.sleepmode.SleepModeNotificationPresenter.View model) {
        return new com.welravel.skykids.sleepmode.SleepModeNotificationPresenter(model, serviceModule.personaManager(),
            getSleepModeController(), rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Shares the sleep-mode scheduler with the notification presenter above and with the pickers
     * and other screens that call getSleepModeController.
     */
    public com.welravel.skykids.sleepmode.SleepModeSchedulePresenter createSleepModeScheduler(
        com.welravel.skykids.sleepmode.SleepModeSchedulePresenter.View model) {
        return new com.welravel.skykids.sleepmode.SleepModeSchedulePresenter(model,
            serviceModule.personaManager(),
            getSleepModeController(),
            serviceLocator.analyticsTracker(),
            rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The entitlements are read from the configuration once, here, so the presenter keeps the list
     * current at creation. If getConfiguration() returns null, this call throws a
     * NullPointerException before any presenter exists.
     */
    public com.welravel.skykids.entitlement.EntitlementFailurePresenter createEntitlementFailurePresenter(
        com.welravel.skykids.entitlement.EntitlementFailurePresenter.View model) {
        return new com.welravel.skykids.entitlement.EntitlementFailurePresenter(
            model,
            accountModule.userSettings(),
            session.configurationProvider().getConfiguration().getEntitlements());
    }

    /**
     * showEvents is the same accessor used by the series list and show header presenters, linking
     * the parts of a show page. The clock is passed as System::currentTimeMillis and read on
     * demand.
     */
    public com.welravel.skykids.shows.ShowPagePresenter createShowPresenter(com.welravel.skykids.shows.ShowPagePresenter.ShowPageView viewModel) {
        return new com.welravel.skykids.shows.ShowPagePresenter(
            viewModel,
            playerState.showEvents(),
            serviceLocator.analyticsTracker(),
            serviceModule.getSeriesLoader(),
            serviceModule.personaManager(),
            serviceModule.channelFilter(),
            errorResolver,
            serviceLocator.sounds(),
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            ioScheduler,
            episodeTitleProvider.getTitleFormatter(),
            System::currentTimeMillis,
            getSleepModeController());
    }

    /**
     * Overload picked when the argument is a SeriesListPresenterView. Unlike the show page
     * presenter, it gets no schedulers, clock or sleep-mode scheduler.
     */
    public com.welravel.skykids.shows.page.SeriesListPresenter createPresenter(
        com.welravel.skykids.shows.page.SeriesListPresenter.SeriesListPresenterView viewModel) {
        return new com.welravel.skykids.shows.page.SeriesListPresenter(
            viewModel,
            playerState.showEvents(),
            serviceModule.getSeriesLoader(),
            serviceModule.personaManager(),
            session.configurationProvider(),
            serviceModule.channelFilter(),
            errorResolver,
            serviceLocator.sounds(),
            episodeTitleProvider.getTitleFormatter());
    }

    /**
     * Overload chosen for a ChannelView. It gets only the show repository, error resolver and
     * sounds.
     */
    public com.welravel.skykids.home.page.ChannelPagePresenter providePresenter(
        com.welravel.skykids.home.page.ChannelPagePresenter.ChannelView viewModel) {
        return new com.welravel.skykids.home.page.ChannelPagePresenter(
            viewModel,
            serviceModule.showRepository(),
            errorResolver,
            serviceLocator.sounds());
    }

    /**
     * Overload chosen for a SavedEpisodesView. Downloads come from downloadsRepository, with work
     * run on ioScheduler and results on the main thread.
     */
    public SavedEpisodesPresenter providePresenter(SavedEpisodesPresenter.SavedEpisodesView viewModel) {
        return new SavedEpisodesPresenter(viewModel,
            playerState.homeState(),
            serviceModule.personaManager(),
            serviceModule.downloadsRepository(),
            session.configurationProvider(),
            errorResolver,
            serviceLocator.sounds(),
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            ioScheduler,
            serviceLocator.analyticsTracker());
    }

    /**
     * The age-rating badge flag is read from the configuration at creation, so a configuration
     * change after this call does not reach an existing presenter.
     */
    public com.welravel.skykids.downloads.phones.PhoneDownloadsPresenter createPhoneDownloads(
        com.welravel.skykids.downloads.phones.PhoneDownloadsPresenter.View viewModel) {
        return new com.welravel.skykids.downloads.phones.PhoneDownloadsPresenter(viewModel,
            serviceModule.getDownloadQueue(),
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            session.configurationProvider().getConfiguration().isAgeRatingBadgesEnabled(),
            errorResolver,
            playerState.navigator(),
            serviceLocator.analyticsTracker());
    }

    /**
     * Builds the home page mix presenter. This is a different class from
     * com.welravel.skykids.mix.MixPresenter built by createMixPresenter, although both use
     * mixService and recentlyViewedRepository.
     */
    public MixPresenter createPresenter(MixPresenter.MixView viewModel) {
        return new MixPresenter(
            viewModel,
            playerState.homeState(),
            serviceModule.bucketContentLoader(),
            serviceModule.mixService(),
            serviceModule.recentlyViewedRepository(),
            session.configurationProvider(),
            errorResolver,
            serviceLocator.sounds(),
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            ioScheduler,
            episodeTitleProvider.getTitleFormatter(),
            serviceLocator.analyticsTracker());
    }

    /**
     * Shares homeState and bucketContentLoader with the home and mix presenters. It needs only the
     * main-thread scheduler.
     */
    public com.welravel.skykids.home.placeholder.ChannelImagePresenter createChannelImagePresenter(
        com.welravel.skykids.home.placeholder.ChannelImagePresenter.ChannelImageContract viewModel) {
        return new com.welravel.skykids.home.placeholder.ChannelImagePresenter(viewModel,
            playerState.homeState(),
            serviceModule.bucketContentLoader(),
            errorResolver,
            rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The persona limit comes from getMaxPersonas() on the configuration at creation time. The kid
     * picker below reads the same value the same way.
     */
    public com.welravel.skykids.parents.EditPersonaPresenter newEditPersonaPresenter(
        com.welravel.skykids.parents.EditPersonaPresenter.EditPersonaView viewModel, Persona persona) {
        return new com.welravel.skykids.parents.EditPersonaPresenter(
            viewModel,
            persona,
            serviceModule.personaManager(),
            accountModule.userSettings(),
            session.configurationProvider().getConfiguration().getMaxPersonas(),
            serviceLocator.analyticsTracker(),
            errorResolver,
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            ioScheduler,
            serviceLocator.sounds());
    }

    /**
     * The maximum persona count is read once here. A null configuration would throw before the
     * presenter is built.
     */
    public KidPickerPresenter createKidPickerPresenter(KidPickerPresenter.KidPickerView viewModel) {
        return new KidPickerPresenter(
            viewModel,
            serviceModule.personaManager(),
            serviceLocator.sounds(),
            errorResolver,
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            ioScheduler,
            session.configurationProvider().getConfiguration().getMaxPersonas());
    }

    /**
     * Gets System::currentTimeMillis as its clock along with both the downloads and
     * recently-viewed repositories.
     */
    public com.welravel.skykids.widget.VideoPlaybackPresenter createVideoPlaybackPresenter(
        com.welravel.skykids.widget.VideoPlaybackPresenter.PresenterView viewModel) {
        return new com.welravel.skykids.widget.VideoPlaybackPresenter(viewModel,
            accountModule.userSettings(),
            serviceLocator.analyticsTracker(),
            serviceLocator.sounds(),
            serviceModule.downloadsRepository(),
            serviceModule.recentlyViewedRepository(),
            session.configurationProvider(),
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            errorResolver,
            System::currentTimeMillis);
    }

    /**
     * The persona being edited comes from the caller and passes through unchanged.
     */
    public com.welravel.skykids.parents.SleepModePresenter createSleepModePresenter(
        com.welravel.skykids.parents.SleepModePresenter.SleepModeView viewModel, Persona persona) {
        return new com.welravel.skykids.parents.SleepModePresenter(viewModel,
            serviceModule.personaManager(),
            persona,
            serviceLocator.analyticsTracker());
    }

    /**
     * Builds the presenter whose view type is SearchView2. The search.view variant built further
     * down is a separate class and takes ioScheduler and the navigator, where this one takes the
     * computation pool.
     */
    public com.welravel.skykids.search.SearchPresenter createSearchPresenter(com.welravel.skykids.search.SearchPresenter.SearchView2 viewModel) {
        return new com.welravel.skykids.search.SearchPresenter(
            viewModel,
            serviceLocator.searchService(),
            serviceModule.showRepository(),
            serviceModule.channelFilter(),
            session.configurationProvider(),
            accountModule.userSettings(),
            serviceModule.personaManager(),
            errorResolver,
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            rx.schedulers.Schedulers.computation(),
            serviceLocator.sounds(),
            serviceLocator.analyticsTracker());
    }

    /**
     * The mode comes from the caller. The permission checker comes from accountModule, as it does
     * for the game and permissions presenters.
     */
    public ParentAreaPresenter createParentAreaPresenter(ParentAreaPresenter.ParentAreaView viewModel,
        ParentAreaPresenter.ParentAreaMode mode) {
        return new ParentAreaPresenter(viewModel,
            accountModule.userSettings(),
            serviceLocator.analyticsTracker(),
            errorResolver,
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            applicationModule.appSettings(),
            mode,
            accountModule.permissionChecker());
    }

    /**
     * isDownloadOffered on this class is also called by createShowBadge with the same
     * collaborators, so header and badge decide download availability from the same inputs.
     */
    public com.welravel.skykids.shows.header.ShowHeaderPresenter createShowHeader(
        com.welravel.skykids.shows.header.ShowHeaderPresenter.ShowHeaderPresenterView viewModel) {
        return new com.welravel.skykids.shows.header.ShowHeaderPresenter(viewModel,
            playerState.showEvents(),
            accountModule.userSettings(),
            serviceModule.getSeriesLoader(),
            session.configurationProvider(),
            serviceModule.channelFilter(),
            errorResolver,
            ioScheduler,
            rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Needs both the connectivity checker and the storage checker, plus the title formatter, clock
     * and shared sleep-mode scheduler.
     */
    public com.welravel.skykids.downloads.select.SelectDownloadsPresenter createSelectDownloads(
        com.welravel.skykids.downloads.select.SelectDownloadsPresenter.View viewModel) {
        return new com.welravel.skykids.downloads.select.SelectDownloadsPresenter(viewModel,
            serviceModule.personaManager(),
            serviceModule.downloadsRepository(),
            serviceModule.getSeriesLoader(),
            session.configurationProvider(),
            serviceModule.channelFilter(),
            applicationModule.connectivityChecker(),
            errorResolver,
            applicationModule.storageChecker(),
            episodeTitleProvider.getTitleFormatter(),
            System::currentTimeMillis,
            getSleepModeController(),
            rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The action picks the selection source. SAVE builds a SaveSelectionSource from the show,
     * channel filter, series loader and download queue. Any other value, null included, gets a
     * RemoveSelectionSource over the download queue alone. For example, Action.SAVE with a show
     * gives the save source, and anything else gives the remove source. getDownloadQueue() is
     * called once for the source and again for the presenter.
     */
    public com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter createPhoneDownloadSelect(
        com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter.View viewModel,
        Show show, com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter.Action action) {
        return new com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter(viewModel,
            show,
            action,
            action == com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter.Action.SAVE
                ? new com.welravel.skykids.downloads.phones.select.save.SaveSelectionSource(show, serviceModule.channelFilter(),
                    serviceModule.getSeriesLoader(), serviceModule.getDownloadQueue())
                : new com.welravel.skykids.downloads.phones.select.remove.RemoveSelectionSource(serviceModule.getDownloadQueue()),
            applicationModule.storageChecker(),
            errorResolver,
            serviceModule.getDownloadQueue(),
            applicationModule.connectivityChecker(),
            applicationModule.appSettings(),
            rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Gets homeState, the downloads repository and the channel repository, with results delivered
     * on the main thread.
     */
    public com.welravel.skykids.home.header.HomeHeaderPresenter createHomeHeaderPresenter(
        com.welravel.skykids.home.header.HomeHeaderPresenter.HeaderView view) {
        return new com.welravel.skykids.home.header.HomeHeaderPresenter(view,
            playerState.homeState(),
            serviceModule.downloadsRepository(),
            applicationModule.appSettings(),
            errorResolver,
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            serviceModule.channelRepository());
    }

    /**
     * Uses the computation pool, not ioScheduler, as its second scheduler. It also gets the shared
     * sleep-mode scheduler.
     */
    public com.welravel.skykids.downloads.delete.DeleteDownloadsPresenter createPresenter(
        com.welravel.skykids.downloads.delete.DeleteDownloadsPresenter.DeleteDownloadsView viewModel) {
        return new com.welravel.skykids.downloads.delete.DeleteDownloadsPresenter(viewModel,
            serviceModule.downloadsRepository(),
            serviceModule.personaManager(),
            session.configurationProvider(),
            serviceLocator.analyticsTracker(),
            errorResolver,
            getSleepModeController(),
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            rx.schedulers.Schedulers.computation());
    }

    /**
     * Both ids pass through as given, with no lookup or check here. Only the connectivity checker
     * comes from the modules.
     */
    public com.welravel.skykids.webview.WebViewPresenter createWebView(com.welravel.skykids.webview.WebViewPresenter.View viewModel,
        String kidId, String personaId) {
        return new com.welravel.skykids.webview.WebViewPresenter(viewModel, kidId, personaId, applicationModule.connectivityChecker());
    }

    /**
     * Takes the shared sleep-mode scheduler and runs on the main thread only.
     */
    public com.welravel.skykids.avatar.world.BuddyWorldPresenter buddyWorldPresenter(
        com.welravel.skykids.avatar.world.BuddyWorldPresenter.BuddyWorldView viewModel) {
        return new com.welravel.skykids.avatar.world.BuddyWorldPresenter(viewModel, serviceModule.personaManager(),
            serviceLocator.analyticsTracker(), serviceLocator.sounds(), getSleepModeController(), rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The persona to customise comes from the caller. Work runs on ioScheduler and view updates on
     * the main thread.
     */
    public com.welravel.skykids.avatar.customisation.CustomiseAvatarPresenter createCustomiseAvatarPresenter(
        com.welravel.skykids.avatar.customisation.CustomiseAvatarPresenter.CustomiseAvatarView viewModel, Persona persona) {
        return new com.welravel.skykids.avatar.customisation.CustomiseAvatarPresenter(viewModel,
            persona,
            serviceModule.personaManager(),
            serviceLocator.sounds(),
            serviceLocator.analyticsTracker(),
            errorResolver,
            applicationModule.appSettings(),
            getSleepModeController(),
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            ioScheduler);
    }

    /**
     * Needs only the click source and the sounds service.
     */
    public com.welravel.skykids.widget.button.ButtonPresenter createCloseButtonPresenter(
        com.welravel.skykids.widget.button.ButtonPresenter.ClickSource viewModel) {
        return new com.welravel.skykids.widget.button.ButtonPresenter(viewModel, serviceLocator.sounds());
    }

    /**
     * playerState.previewModel() is also handed to the grown-ups and preview video presenters.
     */
    public com.welravel.skykids.preview.AppPreviewPresenter createPresenter(
        com.welravel.skykids.preview.AppPreviewPresenter.View viewModel) {
        return new com.welravel.skykids.preview.AppPreviewPresenter(viewModel, playerState.previewModel());
    }

    public com.welravel.skykids.preview.grownups.GrownUpsPresenter createPresenter(
        com.welravel.skykids.preview.grownups.GrownUpsPresenter.View viewModel) {
        return new com.welravel.skykids.preview.grownups.GrownUpsPresenter(viewModel, playerState.previewModel(),
            serviceLocator.analyticsTracker());
    }

    /**
     * The package name is read from the application context on each call and passed as a plain
     * string.
     */
    public com.welravel.skykids.preview.video.KidsPreviewVideoPresenter createKidsPreviewVideo(
        com.welravel.skykids.preview.video.KidsPreviewVideoPresenter.View viewModel) {
        return new com.welravel.skykids.preview.video.KidsPreviewVideoPresenter(viewModel, playerState.previewModel(),
            session.configurationProvider(), applicationModule.applicationContext().getPackageName());
    }

    /**
     * Checks for null and creates the scheduler on first use, capturing the persona manager and
     * ioScheduler available at that moment. Later calls return the stored instance even if the
     * modules would now give different objects.
     */
    private com.welravel.skykids.sleepmode.SleepModeScheduler getSleepModeController() {
        if (sleepModeController == null) {
            sleepModeController = new com.welravel.skykids.sleepmode.SleepModeScheduler(serviceModule.personaManager(),
                ioScheduler);
        }
        return sleepModeController;
    }

    /**
     * Builds the file path from the app's files directory, a separator and "user.props". For
     * example, a files directory of /x/files gives /x/files/user.props. The writer is created once
     * and reused.
     */
    private com.welravel.skykids.common.download.storage.PropertiesWriter getUserProperties() {
        if (userProps == null) {
            String name = applicationModule.applicationContext().getFilesDir().getPath()
                + File.separator + "user.props";
            userProps = new com.welravel.skykids.common.download.storage.PropertiesWriter(name);
        }
        return userProps;
    }

    /**
     * Location and country code are passed as lambdas, so serviceLocator.locationUtils() and
     * accountModule.userSettings() are queried each time the presenter asks, not at creation. The
     * background scheduler is Schedulers.io(), not the injected ioScheduler.
     */
    public com.welravel.skykids.home.page.games.GamesChannelPresenter createGamesChannelPresenter(
        com.welravel.skykids.home.page.games.GamesChannelPresenter.GamesChannelView model) {
        return new com.welravel.skykids.home.page.games.GamesChannelPresenter(model, serviceModule.gameService(),
            serviceModule.personaManager(), session.configurationProvider(),
            serviceLocator.sounds(), applicationModule.connectivityChecker(), errorResolver, serviceLocator.analyticsTracker(),
            serviceLocator.euPortabilityService(), () -> serviceLocator.locationUtils().getLocation(),
            () -> accountModule.userSettings().getCountryCode(), rx.android.schedulers.AndroidSchedulers.mainThread(), rx.schedulers.Schedulers.io());
    }

    /**
     * The game bridge is built now with the game id and the id of the persona active at this
     * moment. If getActivePersona() returns null, or the game is null, this call throws. Location
     * is passed as a lambda and read on demand.
     */
    public com.welravel.skykids.games.GamePresenter createGame(com.welravel.skykids.games.GamePresenter.View model, Game game,
        ContentResolver contentResolver) {
        return new com.welravel.skykids.games.GamePresenter(model, game, serviceModule.personaManager(), accountModule.userSettings(),
            serviceModule.gameService(),
            session.configurationProvider(), errorResolver, ioScheduler, rx.android.schedulers.AndroidSchedulers.mainThread(),
            accountModule.permissionChecker(),
            () -> serviceLocator.locationUtils().getLocation(), serviceLocator.euPortabilityService(), getSleepModeController(),
            new com.welravel.service.play.GameBridge(contentResolver, serviceModule.getKeyValueStore(),
                serviceLocator.analyticsTracker(),
                game.getId(), serviceModule.personaManager().getActivePersona().getId()));
    }

    public com.welravel.skykids.videoplayer.VideoPlayerPresenter createVideoPlayer(
        com.welravel.skykids.videoplayer.VideoPlayerPresenter.View model,
        com.sky.playerframework.player.coreplayer.Player player,
        ArrayList<Episode> episodes) {
        // playerState.videoPlayerViewModel() fills two separate constructor parameters.
        // MonitoringFactory.create() and ConfigFactory.create(true) run on each call. The target
        // bandwidth is derived from the video quality setting read now. The recently-viewed flag
        // for the position tracker is also read now.
        return new com.welravel.skykids.videoplayer.VideoPlayerPresenter(model,
            versionProvider,
            com.sky.playerframework.player.addons.monitoring.MonitoringFactory.create(),
            player,
            errorResolver,
            playerState.videoPlayerViewModel(),
            episodes,
            sps.getSpsService(),
            analyticsModule.videoEventReporter(),
            serviceLocator.playerAnalytics(),
            serviceLocator.createPlaybackResolver(),
            playerState.videoPlayerViewModel(),
            ioScheduler,
            serviceLocator.analyticsTracker(),
            session.configurationProvider(),
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            rx.schedulers.Schedulers.computation(),
            com.sky.playerframework.player.addons.config.ConfigFactory.create(true),
            analyticsModule.playbackReporter(),
            serviceModule.targetBandwidthFor(applicationModule.appSettings().getVideoQuality()),
            serviceModule.personaManager(),
            serviceModule.downloadManager(),
            serviceModule.getPositionTracker(applicationModule.appSettings().isRecentlyViewedEnabled()),
            episodeTitleProvider.getTitleFormatter());
    }

    /**
     * Gets only the persona manager and the main-thread scheduler.
     */
    public com.welravel.skykids.widget.buddy.WavingBuddyViewPresenter createWavingBuddyViewPresenter(
        com.welravel.skykids.widget.buddy.WavingBuddyViewPresenter.View viewModel) {
        return new com.welravel.skykids.widget.buddy.WavingBuddyViewPresenter(viewModel, serviceModule.personaManager(), rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Gets the navigator from playerState, the same accessor the navigation, mix, channel, search
     * and games presenters use.
     */
    public com.welravel.skykids.home.phone.PhoneHomePresenter createPhoneHomePresenter(
        com.welravel.skykids.home.phone.PhoneHomePresenter.View viewModel) {
        return new com.welravel.skykids.home.phone.PhoneHomePresenter(viewModel, serviceModule.personaManager(),
            playerState.navigator());
    }

    /**
     * Overload chosen for a navigation bar view. It also reads the download manager and user
     * settings.
     */
    public com.welravel.skykids.widget.navigation.NavigationBarViewPresenter createPresenter(
        com.welravel.skykids.widget.navigation.NavigationBarViewPresenter.View view) {
        return new com.welravel.skykids.widget.navigation.NavigationBarViewPresenter(view, playerState.navigator(),
            session.configurationProvider(), accountModule.userSettings(),
            serviceModule.downloadManager(), rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Shares the navigator with the navigation bar presenter above.
     */
    public com.welravel.skykids.widget.navigation.NavigationContainerViewPresenter createNavigationContainer(
        com.welravel.skykids.widget.navigation.NavigationContainerViewPresenter.View view) {
        return new com.welravel.skykids.widget.navigation.NavigationContainerViewPresenter(view, playerState.navigator());
    }

    /**
     * Uses ioScheduler for background work and the main thread for results. It gets the navigator
     * so it can move between screens.
     */
    public com.welravel.skykids.mix.MixPresenter createMixPresenter(com.welravel.skykids.mix.MixPresenter.View view) {
        return new com.welravel.skykids.mix.MixPresenter(view, serviceModule.mixService(), session.configurationProvider(),
            serviceModule.personaManager(),
            serviceModule.channelFilter(), errorResolver, ioScheduler, rx.android.schedulers.AndroidSchedulers.mainThread(),
            serviceModule.recentlyViewedRepository(), playerState.navigator(), serviceLocator.analyticsTracker());
    }

    /**
     * Needs no scheduler. It combines the persona manager, channel filter and configuration
     * provider.
     */
    public com.welravel.skykids.channels.ChannelListPresenter createChannelListPresenter(
        com.welravel.skykids.channels.ChannelListPresenter.View view) {
        return new com.welravel.skykids.channels.ChannelListPresenter(view, serviceModule.personaManager(), serviceModule.channelFilter(),
            session.configurationProvider(),
            playerState.navigator(), serviceLocator.analyticsTracker());
    }

    /**
     * The channel id passes through from the caller unchanged.
     */
    public com.welravel.skykids.channels.ChannelPresenter createChannelPresenter(com.welravel.skykids.channels.ChannelPresenter.View view,
        String channelId) {
        return new com.welravel.skykids.channels.ChannelPresenter(view, channelId, serviceModule.channelFilter(),
            serviceModule.showRepository(),
            session.configurationProvider(), errorResolver, rx.android.schedulers.AndroidSchedulers.mainThread(),
            playerState.navigator(), serviceLocator.analyticsTracker());
    }

    /**
     * Overload chosen for a search.view View. It gets ioScheduler and the navigator, unlike the
     * SearchView2 presenter.
     */
    public com.welravel.skykids.search.view.SearchPresenter createPresenter(
        com.welravel.skykids.search.view.SearchPresenter.View view) {
        return new com.welravel.skykids.search.view.SearchPresenter(view, accountModule.userSettings(),
            session.configurationProvider(), serviceModule.personaManager(),
            serviceModule.channelFilter(), serviceModule.showRepository(), serviceLocator.searchService(), errorResolver,
            rx.android.schedulers.AndroidSchedulers.mainThread(), ioScheduler, serviceLocator.analyticsTracker(), playerState.navigator());
    }

    /**
     * Location is read through a lambda each time it is needed. This presenter gets no background
     * scheduler argument.
     */
    public com.welravel.skykids.games.phone.GamesPresenter createGamesPresenter(com.welravel.skykids.games.phone.GamesPresenter.View view) {
        return new com.welravel.skykids.games.phone.GamesPresenter(view, session.configurationProvider(),
            serviceModule.gameService(), serviceModule.personaManager(),
            applicationModule.connectivityChecker(), errorResolver, rx.android.schedulers.AndroidSchedulers.mainThread(),
            () -> serviceLocator.locationUtils().getLocation(), serviceLocator.euPortabilityService(), playerState.navigator(),
            serviceLocator.analyticsTracker());
    }

    /**
     * Needs only the title formatter from episodeTitleProvider.
     */
    public com.welravel.skykids.videoplayer.ui.header.VideoHeaderPresenter createVideoHeader(
        com.welravel.skykids.videoplayer.ui.header.VideoHeaderPresenter.View view) {
        return new com.welravel.skykids.videoplayer.ui.header.VideoHeaderPresenter(view, episodeTitleProvider.getTitleFormatter());
    }

    /**
     * The phone flag comes from the caller here, where other methods read R.bool.phone themselves.
     */
    public com.welravel.skykids.permissions.PermissionsPresenter createPermissions(
        com.welravel.skykids.permissions.PermissionsPresenter.View view, boolean phone) {
        return new com.welravel.skykids.permissions.PermissionsPresenter(view, accountModule.permissionChecker(), phone);
    }

    /**
     * Shares videoPlayerViewModel with the footer, button, controls and video player presenters,
     * and also gets both playback reporters.
     */
    public com.welravel.skykids.videoplayer.ui.footer.seekbar.PlayerSeekBarPresenter createSeekBar(
        com.welravel.skykids.videoplayer.ui.footer.seekbar.PlayerSeekBarPresenter.View view) {
        return new com.welravel.skykids.videoplayer.ui.footer.seekbar.PlayerSeekBarPresenter(view, serviceLocator.sounds(),
            serviceModule.personaManager(),
            analyticsModule.videoEventReporter(), playerState.videoPlayerViewModel(), analyticsModule.playbackReporter());
    }

    /**
     * The playback mode is the INSTANCE object of PlaybackMode, not a new object per footer.
     */
    public com.welravel.skykids.videoplayer.ui.footer.FooterPresenter createFooter(
        com.welravel.skykids.videoplayer.ui.footer.FooterPresenter.View view) {
        return new com.welravel.skykids.videoplayer.ui.footer.FooterPresenter(view, playerState.videoPlayerViewModel(),
            com.welravel.skykids.player.state.PlaybackMode.INSTANCE);
    }

    /**
     * Gets the sounds service and the shared video player view model, with updates on the main
     * thread.
     */
    public com.welravel.skykids.videoplayer.ui.footer.button.PlayerImageButtonPresenter createFooterButton(
        com.welravel.skykids.videoplayer.ui.footer.button.PlayerImageButtonPresenter.View view) {
        return new com.welravel.skykids.videoplayer.ui.footer.button.PlayerImageButtonPresenter(view, serviceLocator.sounds(),
            playerState.videoPlayerViewModel(), rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Runs timed work on the computation pool and view updates on the main thread.
     */
    public com.welravel.skykids.videoplayer.ui.VideoControlsPresenter createVideoControls(
        com.welravel.skykids.videoplayer.ui.VideoControlsPresenter.View view) {
        return new com.welravel.skykids.videoplayer.ui.VideoControlsPresenter(view, playerState.videoPlayerViewModel(),
            rx.android.schedulers.AndroidSchedulers.mainThread(), rx.schedulers.Schedulers.computation());
    }

    /**
     * The phone picker gets the configuration provider but not the sleep-mode scheduler. The
     * tablet picker below gets the scheduler instead.
     */
    public com.welravel.skykids.persona.picker.phone.PhonePersonaPickerPresenter createPhonePersonaPicker(
        com.welravel.skykids.persona.picker.phone.PhonePersonaPickerPresenter.View viewModel) {
        return new com.welravel.skykids.persona.picker.phone.PhonePersonaPickerPresenter(viewModel, serviceModule.personaManager(),
            session.configurationProvider(),
            playerState.personaPickerViewModel(), rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Shares personaPickerViewModel with the phone picker and the general persona picker.
     */
    public com.welravel.skykids.persona.picker.tablet.TabletPersonaPickerPresenter createTabletPersonaPicker(
        com.welravel.skykids.persona.picker.tablet.TabletPersonaPickerPresenter.View viewModel) {
        return new com.welravel.skykids.persona.picker.tablet.TabletPersonaPickerPresenter(viewModel, serviceModule.personaManager(),
            playerState.personaPickerViewModel(),
            getSleepModeController(), rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The download-offered observable is built here and set to subscribe on ioScheduler, so its
     * work starts on that scheduler when the presenter subscribes. The age-rating flag is read
     * from the configuration once.
     */
    public com.welravel.skykids.shows.badge.ShowBadgePresenter createShowBadge(
        com.welravel.skykids.shows.badge.ShowBadgePresenter.View view, Show show) {
        return new com.welravel.skykids.shows.badge.ShowBadgePresenter(view, show, serviceModule.getSeriesLoader(),
            session.configurationProvider().getConfiguration().isAgeRatingBadgesEnabled(),
            serviceModule.channelFilter(), errorResolver, com.welravel.skykids.shows.header.ShowHeaderPresenter.isDownloadOffered(accountModule.userSettings(),
                serviceModule.getSeriesLoader(), session.configurationProvider(), serviceModule.channelFilter(), show).subscribeOn(ioScheduler),
            rx.android.schedulers.AndroidSchedulers.mainThread(), playerState.navigator(), serviceLocator.analyticsTracker());
    }

    /**
     * The age-rating flag, picker mode and exit type all come from the caller rather than the
     * configuration.
     */
    public com.welravel.skykids.avatar.picker.BuddyPickerPresenter createAvatarPicker(
        com.welravel.skykids.avatar.picker.BuddyPickerPresenter.View model,
        Persona initialPersona, com.welravel.skykids.avatar.picker.BuddyPicker.PickerMode pickerMode,
        boolean ageRatingBadgesEnabled, com.welravel.skykids.avatar.picker.BuddyPicker.ExitType exitType) {
        return new com.welravel.skykids.avatar.picker.BuddyPickerPresenter(model,
            initialPersona,
            serviceModule.personaManager(),
            serviceLocator.sounds(),
            getSleepModeController(),
            applicationModule.appSettings(),
            pickerMode,
            ageRatingBadgesEnabled,
            serviceLocator.analyticsTracker(),
            exitType,
            rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Uses Schedulers.io() directly for background work and reads the phone flag from R.bool.phone
     * on each call.
     */
    public com.welravel.skykids.persona.SetupPersonaPresenterV2 createPersonaEditor(
        com.welravel.skykids.persona.SetupPersonaPresenterV2.View view,
        com.welravel.skykids.persona.PersonaEditMode editMode) {
        return new com.welravel.skykids.persona.SetupPersonaPresenterV2(view,
            serviceModule.channelFilter(),
            serviceModule.personaManager(),
            session.configurationProvider(),
            errorResolver,
            rx.schedulers.Schedulers.io(),
            rx.android.schedulers.AndroidSchedulers.mainThread(),
            applicationModule.resources().getBoolean(R.bool.phone),
            editMode,
            serviceLocator.analyticsTracker());
    }

    /**
     * The error model comes from the caller. No module is consulted.
     */
    public com.welravel.skykids.error.ErrorPresenter createError(com.welravel.skykids.common.error.ErrorView view,
        ErrorModel error) {
        return new com.welravel.skykids.error.ErrorPresenter(view, error);
    }
}
