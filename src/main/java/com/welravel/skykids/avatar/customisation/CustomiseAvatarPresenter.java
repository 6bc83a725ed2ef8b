package com.welravel.skykids.avatar.customisation;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.common.error.ErrorPresenter;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.error.exception.ErrorRuntimeException;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.avatar.customisation.Customisations;
import com.welravel.skykids.model.avatar.customisation.Eyes;
import com.welravel.skykids.model.avatar.customisation.Head;
import com.welravel.skykids.model.avatar.customisation.Mouth;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.sleepmode.SleepModeScheduler;
import com.welravel.skykids.util.Analytics;

import f.c.b_2;
import f.d_2;
import f.g_2;

import java.io.IOException;

/**
 * Presenter for the avatar customisation screen; it tracks the head, eyes and mouth picked in the
 * view and saves them onto the persona.
 */
public class CustomiseAvatarPresenter
        extends BasePresenter {

    public interface CustomiseAvatarView
            extends ErrorPresenter {

        void hideProgress();

        void unlockSwapButton();

        void lockSwapButton();

        void unlockCustomiseButton();

        void lockCustomiseButton();

        void unlockCloseButton();

        void lockCloseButton();

        void revertCustomisations();

        void showDiscardPrompt();

        void saveAvatar() throws IOException;

        void showSaved();

        boolean isConnected();

        void showConnectionError();

        void onPersonaSaved();

        boolean hasUnsavedChanges();

        d_2<Boolean> waitForConnection();

        d_2<Head> headSelections();

        d_2<Eyes> eyesSelections();

        d_2<Mouth> mouthSelections();

        d_2<Boolean> headLoading();

        d_2<Boolean> eyesLoading();

        d_2<Boolean> mouthLoading();

        d_2<Void> confirmClicks();

        d_2<Void> resetClicks();

        d_2<Void> backClicks();

        d_2<Void> saveClicks();

        void showAvatar(Avatar avatar);

        void showCustomisations(Avatar avatar, Head head, Eyes eyes, Mouth mouth);

        void initialiseView(Head head, Eyes eyes, Mouth mouth, Avatar avatar,
                            boolean christmasAssetsEnabled);

        d_2<Void> closeClicks();

        d_2<Void> swapClicks();

        void setSaveEnabled(boolean enabled);

        void setCloseEnabled(boolean enabled);

        void setAwake(boolean awake);

        void finish();

        d_2<Void> showSignInPrompt();

        void dismiss();
    }

    private final CustomiseAvatarView view;
    private final Persona persona;
    private final PersonaRepository2 personaRepository;
    private final Analytics navigator;
    private final AnalyticsTracker analytics;
    private final ErrorResolver errorMapper;
    private final FeatureToggle avatarFeatures;
    private final SleepModeScheduler sleepModeMonitor;
    private final g_2 scheduler;
    private final g_2 scheduler2;

    private boolean avatarSaved;

    /**
     * These hold the last value each selection stream emitted and are null until it emits; the
     * confirm flow builds Customisations from them as they stand.
     */
    private Head selectedHead;
    private Eyes selectedEyes;
    private Mouth selectedMouth;

    public CustomiseAvatarPresenter(
            CustomiseAvatarView view,
            Persona persona,
            PersonaRepository2 personaRepository,
            Analytics navigator,
            AnalyticsTracker analytics,
            ErrorResolver errorMapper,
            FeatureToggle avatarFeatures,
            SleepModeScheduler sleepModeMonitor,
            g_2 scheduler,
            g_2 scheduler2) {
        this.view = view;
        this.persona = persona;
        this.personaRepository = personaRepository;
        this.navigator = navigator;
        this.errorMapper = errorMapper;
        this.avatarFeatures = avatarFeatures;
        this.sleepModeMonitor = sleepModeMonitor;
        this.scheduler = scheduler;
        this.analytics = analytics;
        this.scheduler2 = scheduler2;
    }

    @Override
    public void onLifecycleCreate() {
        super.onLifecycleCreate();

        // Show default customisations
        view.showAvatar(persona.getAvatar());
        view.initialiseView(persona.getHead(), persona.getEyes(), persona.getMouth(), persona.getAvatar(), avatarFeatures.areChristmasAssetsEnabled2());
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        // Analytics beacons
        unsubscribeOnStop(view.headSelections().b(selection -> selectedHead = selection).h().b(1).c(head -> navigator.onHeadChanged()));
        unsubscribeOnStop(view.eyesSelections().b(selection -> selectedEyes = selection).h().b(1).c(eyes -> navigator.onEyesChanged()));
        unsubscribeOnStop(view.mouthSelections().b(selection -> selectedMouth = selection).h().b(1).c(mouth -> navigator.onMouthChanged()));

        // Button locks
        unsubscribeOnStop(d_2.a(view.headLoading(), view.eyesLoading(), view.mouthLoading(), (headLoading, eyesLoading, mouthLoading) -> !headLoading && !eyesLoading && !mouthLoading).
                c(enabled -> {
                    view.setSaveEnabled(enabled);
                    view.setCloseEnabled(enabled);
                }));

        // Save
        d_2<Persona> saveObservable = view.confirmClicks()
                .i(v -> {
                    view.lockSwapButton();
                    view.lockCustomiseButton();
                    view.lockCloseButton();
                    navigator.onCustomise(persona.getBuddy());
                    view.dismiss();
                    return saveCustomisations(new Customisations(selectedHead, selectedEyes, selectedMouth));
                })
                .a(scheduler);

        // Resolved errors are shown through the error mapper; on success the cached persona is
        // dropped so the next read fetches the saved one.
        unsubscribeOnStop(saveObservable.a(errorMapper::handleErrors)
                .c(persona -> {
                    this.personaRepository.forgetPersona(persona);
                    view.hideProgress();
                    view.onPersonaSaved();
                }));
        // Swap avatar
        unsubscribeOnStop(view.swapClicks().c(v -> {
            view.unlockSwapButton();
            view.unlockCustomiseButton();
            view.unlockCloseButton();
        }));
        // Sign in prompt
        unsubscribeOnStop(view.showSignInPrompt().b(v -> !view.hasUnsavedChanges()).c(v -> view.finish()));

        // Reset
        unsubscribeOnStop(view.resetClicks().c(v -> {
            // Clearing the flag lets the next snapshot save write the file again after a reset or
            // close.
            avatarSaved = false;
            view.showCustomisations(persona.getAvatar(), selectedHead, selectedEyes, selectedMouth);
            analytics.trackAvatarSnapshotEnter(persona.getAvatar());
        }));

        // Back
        unsubscribeOnStop(view.backClicks().c(v -> view.showDiscardPrompt()));

        // Close
        unsubscribeOnStop(view.closeClicks().c(v -> {
            view.revertCustomisations();
            avatarSaved = false;
        }));

        // Save avatar to disk
        unsubscribeOnStop(view.saveClicks()
                .i(v -> {
                    analytics.trackAvatarSnapshotSave(persona.getAvatar());

                    if (!view.isConnected()) {
                        view.showConnectionError();
                        return view.waitForConnection();
                    }
                    return d_2.b(true);
                })
                .b(connected -> connected)
                .a(scheduler2)
                .i(v -> {
                    try {
                        // The flag stops the same snapshot from being written twice until reset or
                        // close clears it.
                        if (!avatarSaved) {
                            view.saveAvatar();
                            avatarSaved = true;
                        }
                    } catch (IOException e) {
                        return d_2.b(e);
                    }
                    return d_2.b((Object) null);
                })
                .a(scheduler)
                .b(scheduler)
                .h(errors -> errors.c(e -> {
                    // Only these two error types are shown to the user and mapped to a null item;
                    // any other error is passed on.
                    if (e instanceof ErrorRuntimeException | e instanceof IOException) {
                        view.show(errorMapper.resolve(e));
                        return d_2.b((Object) null);
                    }
                    return d_2.b(e);
                }))
                .c(ignored -> {
                    view.showSaved();
                    navigator.onSnapshotSaved();
                }));

        // Sleep detection
        unsubscribeOnStop(sleepModeMonitor.observeSleepState(persona).a(scheduler).c(sleepState -> {
            if(sleepState.getState() == SleepModeScheduler.SleepState.AWAKE) {
                view.setAwake(true);
            } else if(sleepState.getState() == SleepModeScheduler.SleepState.SLEEPING) {
                view.setAwake(false);
            }
        }));
        analytics.trackCustomiseAvatarEnter(persona.getAvatar());
    }

    @Override
    public void onLifecycleStop() {
        super.onLifecycleStop();
        analytics.trackCustomiseAvatarExit(persona.getAvatar());
    }

    /**
     * Save failures are reported and shown here, then replaced with a stream that emits nothing,
     * so the caller's success handler does not run.
     */
    private d_2<Persona> saveCustomisations(Customisations customisations) {
        return personaRepository.renamePersona(persona.withCustomisations(customisations))
                .a(scheduler)
                .a((b_2<Throwable>) e -> {
                    navigator.onSaveFailed();
                    view.show(errorMapper.resolve(e));
                    view.hideProgress();
                })
                .g(d_2.d());
    }
}
