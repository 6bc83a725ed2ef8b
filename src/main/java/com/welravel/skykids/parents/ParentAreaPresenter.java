/*
 * Runs the parent area screen. On each start it shows the one-time intro when games are supported,
 * sets the lock state, and wires the setup, change, forgot and prompt pin events to the matching
 * screens. Logout is tracked, then the account is signed out and the view goes home. A sign-in
 * prompt either finishes the screen or goes home, depending on the mode.
 */
package com.welravel.skykids.parents;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsEvent;
import com.welravel.skykids.analytics.AnalyticsPageEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.permissions.ParentAreaPermissions;

import rx.Observable;
import rx.Scheduler;

public class ParentAreaPresenter extends BasePresenter {

    private final ParentAreaPresenter.ParentAreaView view;

    private final AccountRepository accountRepository;
    private final AnalyticsTracker tracker;
    private final ErrorResolver errorHandler;
    private final Scheduler observeScheduler;
    private final FeatureToggle settings;
    /**
     * Decides what a sign-in prompt does: GAMES finishes the screen, and any other mode navigates
     * home.
     */
    private final ParentAreaMode mode;
    /**
     * Holds the intro-shown flag that is read and written on start.
     */
    private final ParentAreaPermissions permissions;

    public ParentAreaPresenter(ParentAreaView view,
                               AccountRepository accountRepository,
                               AnalyticsTracker tracker,
                               ErrorResolver errorHandler,
                               Scheduler observeScheduler,
                               FeatureToggle settings,
                               ParentAreaMode mode,
                               ParentAreaPermissions permissions) {
        this.view = view;
        this.accountRepository = accountRepository;
        this.tracker = tracker;
        this.errorHandler = errorHandler;
        this.observeScheduler = observeScheduler;
        this.settings = settings;
        this.mode = mode;
        this.permissions = permissions;
        // Page view tracked once per instance, at construction.
        tracker.trackEvent(AnalyticsPageEvent.PARENT_AREA);
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        // The intro appears only while it has not been shown and games are supported. Setting the
        // flag right after means the first start shows it and later starts skip it.
        if (!permissions.isIntroShown() && settings.areGamesSupported()) {
            view.showIntro();
            permissions.setIntroShown(true);
        }

        // Lock state follows the games-supported setting on every start, independent of the intro.
        view.setLocked(settings.areGamesSupported());

        unsubscribeOnStop(view.observeSetupPin().subscribe(pin -> view.showSetupPin()));

        unsubscribeOnStop(view.observeChangePin().subscribe(pin -> view.showChangePin()));
        unsubscribeOnStop(view.observeForgotPin().subscribe(pin -> view.showForgotPin()));

        // Only the pin prompt stream is moved to observeScheduler and has its errors sent to the
        // resolver.
        unsubscribeOnStop(view.observePinPrompt()
                .observeOn(observeScheduler)
                .doOnError(ParentAreaErrorAction.of(errorHandler))
                .subscribe(pin -> view.showPinPrompt()));

        unsubscribeOnStop(view.observeLogout()
                .subscribe(pin -> {
                    // The logout event is tracked before signOut runs, and the view then goes
                    // home.
                    tracker.trackSimpleEvent(AnalyticsEvent.LOGOUT);
                    accountRepository.signOut();
                    view.navigateHome();
                }));

        unsubscribeOnStop(view.showSignInPrompt()
                .subscribe(ignored -> {
                    if (mode == ParentAreaMode.GAMES) {
                        view.finish();
                    } else {
                        view.navigateHome();
                    }
                }));
    }

    /**
     * Void methods are presenter commands, and Observable methods are the event streams subscribed
     * in onLifecycleStart.
     */
    public interface ParentAreaView {
        void showSetupPin();
        Observable<Void> observeSetupPin();

        void showChangePin();
        Observable<Void> observeChangePin();
        void showPinPrompt();
        Observable<Void> observePinPrompt();

        void showForgotPin();
        Observable<Void> observeForgotPin();

        Observable<Void> observeLogout();
        void navigateHome();
        void setLocked(boolean show);
        void showIntro();

        Observable<Void> showSignInPrompt();
        void finish();
    }

    public enum ParentAreaMode {
        NORMAL,
        GAMES
    }
}
