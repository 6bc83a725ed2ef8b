/*
 * Wires the picker screen in two phases. onViewCreated sets the static state: the picker style,
 * title, exit button and starting buddy. onViewStarted subscribes to the view's events; each
 * subscription is dropped on stop and made again on the next start. The last buddy the carousel
 * reported is held in selectedBuddy. A save click locks the screen, writes the persona with that
 * buddy, makes the saved persona active and finishes. A failed save unlocks the screen without
 * leaving it. The sleep state switches the background's accessibility on and off.
 */
package com.welravel.skykids.avatar.picker

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.common.catalog.PersonaRepository2
import com.welravel.skykids.common.config.FeatureToggle
import com.welravel.skykids.model.avatar.Buddy
import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.sleepmode.SleepModeScheduler
import com.welravel.skykids.util.Analytics
import rx.Observable
import rx.Scheduler
import timber.log.Timber

/**
 * Picks (first run) or swaps the buddy of one persona. The buddy centred in the carousel is saved
 * with the persona, which then becomes the active one, and the screen finishes with success.
 */
class BuddyPickerPresenter(private val view: View,
                           private val persona: Persona,
                           private val personaRepository: PersonaRepository2,
                           private val sounds: Analytics,
                           private val sleepModeScheduler: SleepModeScheduler,
                           private val featureToggle: FeatureToggle,
                           private val pickerMode: BuddyPicker.PickerMode,
                           private val dismissible: Boolean,
                           private val tracker: AnalyticsTracker,
                           private val exitType: BuddyPicker.ExitType,
                           private val uiScheduler: Scheduler) : BasePresenter(), BuddyPicker {

    /**
     * Starts as the persona's buddy. It is null only when the persona has none and the carousel
     * has not yet reported one.
     */
    private var selectedBuddy: Buddy? = persona.buddy

    override fun onViewCreated() {
        super.onViewCreated()
        // One toggle drives both the carousel style and the selected-state overlay, so the two
        // always agree.
        view.setEnhancedBuddyPicker(featureToggle.useEnhancedBuddyPicker)
        view.setSelectedBuddyStateVisible(featureToggle.useEnhancedBuddyPicker)
        when (pickerMode) {
            BuddyPicker.PickerMode.PICK -> view.setChooseBuddyTitle()
            BuddyPicker.PickerMode.SWAP -> view.setSwapBuddyTitle()
        }
        when (exitType) {
            BuddyPicker.ExitType.CLOSEABLE -> view.setCloseButtonVisible()
            // In back mode the button shows only when the screen is dismissible; close mode
            // ignores dismissible.
            BuddyPicker.ExitType.BACKABLE -> view.setBackButtonVisible(dismissible)
        }
        // A persona with no buddy starts on the first enum value, but selectedBuddy stays null
        // until the carousel reports a buddy.
        view.setSelectedBuddy(persona.buddy ?: Buddy.values().first())
        view.setProgressVisible(false)
    }

    override fun onViewStarted() {
        super.onViewStarted()

        // Any reported buddy enables saving, even the persona's current one.
        unsubscribeOnStop(view.onSelectedBuddyChanged().subscribe {
            selectedBuddy = it
            view.setSaveButtonEnabled(true)
        })

        // A buddy is only saved once the carousel has come to rest on it.
        unsubscribeOnStop(view.onCarouselScrollStateChanged().subscribe { scrolling ->
            view.setSaveButtonClickable(!scrolling)
        })

        // Clicks with no selected buddy are dropped. Each save first disables the carousel and the
        // button, so no second click starts while one is running; switchMap would in any case drop
        // an older save for a newer one. The subscriber only ever sees a successful save, because
        // save turns a failure into an empty result.
        unsubscribeOnStop(view.onSaveButtonClicked()
                .filter { selectedBuddy != null }
                .doOnNext {
                    view.setProgressVisible(true)
                    view.setCarouselEnabled(false)
                    view.setSaveButtonEnabled(false)
                    // The chosen buddy's sound plays at the click, before the save completes.
                    sounds.playBuddy(selectedBuddy)
                }
                .switchMap { save(persona.withBuddy(selectedBuddy!!)) }
                .observeOn(uiScheduler)
                .subscribe { saved ->
                    personaRepository.setActivePersona(saved)
                    // Tracks the buddy of the persona that was saved, not selectedBuddy, so the
                    // record matches what was stored.
                    tracker.trackPickAvatar(saved.buddy)
                    view.finishSuccessfully()
                })

        // Leaving is blocked while the sleep mode overlay covers the screen.
        unsubscribeOnStop(view.onDismissButtonClicked()
                .mergeWith(view.onExitButtonClicked())
                .filter { !view.isSleepModeOverlayVisible() }
                .subscribe { view.finish() })

        // Only AWAKE and SLEEPING change the background's accessibility; any other state leaves it
        // as it is. A failure is logged and ends this subscription.
        unsubscribeOnStop(sleepModeScheduler.observeSleepState(persona)
                .observeOn(uiScheduler)
                .subscribe({
                    when (it.state) {
                        SleepModeScheduler.SleepState.AWAKE -> view.setBackgroundAccessibilityEnabled(true)
                        SleepModeScheduler.SleepState.SLEEPING -> view.setBackgroundAccessibilityEnabled(false)
                        else -> Unit
                    }
                }, { Timber.e(it, "Failed to follow the sleep state") }))
    }

    /**
     * A failed save unlocks the screen again so the user can retry, and emits nothing.
     */
    private fun save(updated: Persona): Observable<Persona> =
            personaRepository.updatePersona(updated)
                    .observeOn(uiScheduler)
                    .doOnError {
                        // Handled inside the per-click stream, so the outer click subscription
                        // survives and the user can save again. It runs on uiScheduler because it
                        // undoes the locking done at the click.
                        Timber.e(it, "Failed to save the buddy")
                        view.setProgressVisible(false)
                        view.setCarouselEnabled(true)
                        view.setSaveButtonEnabled(true)
                    }
                    .onErrorResumeNext(Observable.empty())

    /**
     * The presenter reads the event streams on each start, and calls the setters from
     * onViewCreated and from its subscriptions.
     */
    interface View {
        fun setSelectedBuddyStateVisible(visible: Boolean)
        fun setEnhancedBuddyPicker(enhancedBuddyPicker: Boolean)
        fun setSelectedBuddy(buddy: Buddy)
        fun setChooseBuddyTitle()
        fun setSwapBuddyTitle()
        fun onSelectedBuddyChanged(): Observable<Buddy>
        fun onCarouselScrollStateChanged(): Observable<Boolean>
        fun onSaveButtonClicked(): Observable<Void>
        fun onDismissButtonClicked(): Observable<Void>
        fun onExitButtonClicked(): Observable<Void>
        fun setSaveButtonClickable(clickable: Boolean)
        fun setSaveButtonEnabled(enabled: Boolean)
        fun setCarouselEnabled(enabled: Boolean)
        fun setCloseButtonVisible()
        fun setBackButtonVisible(visible: Boolean)
        fun setProgressVisible(visible: Boolean)
        fun isSleepModeOverlayVisible(): Boolean
        fun finishSuccessfully()
        fun setBackgroundAccessibilityEnabled(enabled: Boolean)
        fun finish()
    }
}
