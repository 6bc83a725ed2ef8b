/*
 * Drives the avatar customisation screen. It shows the persona's current avatar with its head,
 * eyes and mouth, keeps the latest value from each of the view's selection streams, and reacts to
 * the view's click streams. Confirming builds a Customisations from those kept selections, saves
 * the persona through PersonaRepository2 and makes the saved result the active persona. A separate
 * snapshot path writes the avatar through the view once a connection is available. All wiring
 * happens in onLifecycleStart with unsubscribeOnStop, so the selection fields and avatarSaved are
 * shared by the subscriptions of one start.
 */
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

import rx.functions.Action1;
import rx.Observable;
import rx.Scheduler;

import java.io.IOException;

public class CustomiseAvatarPresenter
        extends BasePresenter {

    /**
     * Contract the presenter drives: the Observable methods are input streams it subscribes to in
     * onLifecycleStart, and the void methods are UI commands it issues.
     */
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

        Observable<Boolean> waitForConnection();

        Observable<Head> headSelections();

        Observable<Eyes> eyesSelections();

        Observable<Mouth> mouthSelections();

        Observable<Boolean> headLoading();

        Observable<Boolean> eyesLoading();

        Observable<Boolean> mouthLoading();

        Observable<Void> confirmClicks();

        Observable<Void> resetClicks();

        Observable<Void> backClicks();

        Observable<Void> saveClicks();

        void showAvatar(Avatar avatar);

        void showCustomisations(Avatar avatar, Head head, Eyes eyes, Mouth mouth);

        void initialiseView(Head head, Eyes eyes, Mouth mouth, Avatar avatar,
                            boolean christmasAssetsEnabled);

        Observable<Void> closeClicks();

        Observable<Void> swapClicks();

        void setSaveEnabled(boolean enabled);

        void setCloseEnabled(boolean enabled);

        void setAwake(boolean awake);

        void finish();

        Observable<Void> showSignInPrompt();

        void dismiss();
    }

    private final CustomiseAvatarView view;
    private final Persona persona;
    private final PersonaRepository2 personaRepository;
    private final Analytics sounds;
    private final AnalyticsTracker analytics;
    private final ErrorResolver errorMapper;
    private final FeatureToggle avatarFeatures;
    private final SleepModeScheduler sleepModeMonitor;
    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;

    /**
     * Set once the snapshot has been written, so repeated save clicks don't write again; reset and
     * close clicks clear it so the next save writes a fresh snapshot.
     */
    private boolean avatarSaved;

    /**
     * Latest values seen on the selection streams. They stay null until the matching stream emits,
     * and the confirm handler reads them when it builds Customisations.
     */
    private Head selectedHead;
    private Eyes selectedEyes;
    private Mouth selectedMouth;

    public CustomiseAvatarPresenter(
            CustomiseAvatarView view,
            Persona persona,
            PersonaRepository2 personaRepository,
            Analytics sounds,
            AnalyticsTracker analytics,
            ErrorResolver errorMapper,
            FeatureToggle avatarFeatures,
            SleepModeScheduler sleepModeMonitor,
            Scheduler mainScheduler,
            Scheduler ioScheduler) {
        this.view = view;
        this.persona = persona;
        this.personaRepository = personaRepository;
        this.sounds = sounds;
        this.errorMapper = errorMapper;
        this.avatarFeatures = avatarFeatures;
        this.sleepModeMonitor = sleepModeMonitor;
        this.mainScheduler = mainScheduler;
        this.analytics = analytics;
        this.ioScheduler = ioScheduler;
    }

    @Override
    public void onLifecycleCreate() {
        super.onLifecycleCreate();

        // Show default customisations
        view.showAvatar(persona.getAvatar());
        // Seeds the view with the persona's stored head, eyes, mouth and avatar, plus the
        // Christmas asset flag, before any selection stream has emitted.
        view.initialiseView(persona.getHead(), persona.getEyes(), persona.getMouth(), persona.getAvatar(), avatarFeatures.getAreChristmasAssetsEnabled());
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        // Sound effects
        unsubscribeOnStop(view.headSelections().doOnNext(selection -> selectedHead = selection).distinctUntilChanged().skip(1).subscribe(head -> sounds.onHeadChanged()));
        unsubscribeOnStop(view.eyesSelections().doOnNext(selection -> selectedEyes = selection).distinctUntilChanged().skip(1).subscribe(eyes -> sounds.onEyesChanged()));
        unsubscribeOnStop(view.mouthSelections().doOnNext(selection -> selectedMouth = selection).distinctUntilChanged().skip(1).subscribe(mouth -> sounds.onMouthChanged()));

        // Button locks
        unsubscribeOnStop(Observable.combineLatest(view.headLoading(), view.eyesLoading(), view.mouthLoading(), (headLoading, eyesLoading, mouthLoading) -> !headLoading && !eyesLoading && !mouthLoading).
                subscribe(enabled -> {
                    view.setSaveEnabled(enabled);
                    view.setCloseEnabled(enabled);
                }));

        // Save
        Observable<Persona> saveObservable = view.confirmClicks()
                .switchMap(v -> {
                    view.lockSwapButton();
                    view.lockCustomiseButton();
                    view.lockCloseButton();
                    sounds.onCustomise(persona.getBuddy());
                    view.dismiss();
                    return saveCustomisations(new Customisations(selectedHead, selectedEyes, selectedMouth));
                })
                .observeOn(mainScheduler);

        // Save failures are handled inside saveCustomisations and turned into an empty stream. So
        // this subscriber receives only successful saves, and the confirm stream stays subscribed
        // after a failure.
        unsubscribeOnStop(saveObservable.doOnError(errorMapper::resolve)
                .subscribe(persona -> {
                    this.personaRepository.setActivePersona(persona);
                    view.hideProgress();
                    view.onPersonaSaved();
                }));
        // Swap avatar
        unsubscribeOnStop(view.swapClicks().subscribe(v -> {
            // Unlocks the three buttons that the confirm handler locks.
            view.unlockSwapButton();
            view.unlockCustomiseButton();
            view.unlockCloseButton();
        }));
        // Sign in prompt
        unsubscribeOnStop(view.showSignInPrompt().filter(v -> !view.hasUnsavedChanges()).subscribe(v -> view.finish()));

        // Reset
        unsubscribeOnStop(view.resetClicks().subscribe(v -> {
            // Clearing avatarSaved lets the next save click write a new snapshot after the
            // customisations are shown again.
            avatarSaved = false;
            view.showCustomisations(persona.getAvatar(), selectedHead, selectedEyes, selectedMouth);
            analytics.trackAvatarSnapshotEnter(persona.getAvatar());
        }));

        // Back
        unsubscribeOnStop(view.backClicks().subscribe(v -> view.showDiscardPrompt()));

        // Close
        unsubscribeOnStop(view.closeClicks().subscribe(v -> {
            // Reverting also clears avatarSaved, so a later save writes the reverted state.
            view.revertCustomisations();
            avatarSaved = false;
        }));

        // Save avatar to disk
        unsubscribeOnStop(view.saveClicks()
                .switchMap(v -> {
                    analytics.trackAvatarSnapshotSave(persona.getAvatar());

                    if (!view.isConnected()) {
                        view.showConnectionError();
                        return view.waitForConnection();
                    }
                    return Observable.just(true);
                })
                .filter(connected -> connected)
                .observeOn(ioScheduler)
                .switchMap(v -> {
                    try {
                        if (!avatarSaved) {
                            view.saveAvatar();
                            avatarSaved = true;
                        }
                    } catch (IOException e) {
                        return Observable.error(e);
                    }
                    return Observable.just((Object) null);
                })
                .observeOn(mainScheduler)
                .subscribeOn(mainScheduler)
                .retryWhen(errors -> errors.flatMap(e -> {
                    if (e instanceof ErrorRuntimeException | e instanceof IOException) {
                        view.show(errorMapper.resolve(e));
                        return Observable.just((Object) null);
                    }
                    return Observable.error(e);
                }))
                .subscribe(ignored -> {
                    // Runs on the main scheduler after each successful pass, including when
                    // avatarSaved was already true and nothing was written.
                    view.showSaved();
                    sounds.onSnapshotSaved();
                }));

        // Sleep detection
        unsubscribeOnStop(sleepModeMonitor.observeSleepState(persona).observeOn(mainScheduler).subscribe(sleepState -> {
            // Only AWAKE and SLEEPING change the view; any other state leaves it as it is.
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
     * Saves a copy of the persona that carries the given customisations. On failure it plays the
     * failure sound, shows the resolved error and hides progress on the main scheduler. It then
     * completes without a value, so callers never see the error.
     */
    private Observable<Persona> saveCustomisations(Customisations customisations) {
        return personaRepository.savePersona(persona.withCustomisations(customisations))
                .observeOn(mainScheduler)
                .doOnError((Action1<Throwable>) e -> {
                    sounds.onSaveFailed();
                    view.show(errorMapper.resolve(e));
                    view.hideProgress();
                })
                .onErrorResumeNext(Observable.empty());
    }
}
