/*
 * Runs the persona picker screen's logic. On creation it shows or hides buttons according to the
 * caller's actions. On each start it loads the personas into the shared view model and subscribes
 * to the clicks the list reports back through that view model, as well as to the screen's own
 * grown-ups and close buttons. Every outcome goes to the listener, which the activity implements.
 */
package com.welravel.skykids.persona.picker

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.analytics.AnalyticsPageEvent
import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.common.catalog.PersonaRepository2
import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.sleepmode.SleepModeScheduler
import com.welravel.skykids.util.Analytics
import rx.Observable
import timber.log.Timber

/**
 * The persona picker screen: it loads the personas into the shared view model, which the persona
 * list shows, and turns the list's clicks into the screen's result. With editable profiles a click
 * edits the persona; otherwise it picks it and makes it the active one. Over the sleep mode screen
 * a sleeping persona cannot be picked.
 */
class PersonaPickerPresenter(private val view: View,
                             private val viewModel: PersonaPickerViewModel,
                             private val personaRepository: PersonaRepository2,
                             private val tracker: AnalyticsTracker,
                             private val sounds: Analytics,
                             private val sleepModeScheduler: SleepModeScheduler,
                             private val listener: Listener,
                             private val currentPersona: Persona?,
                             private vararg val actions: PersonaPicker.PickerButton) : BasePresenter(), PersonaPicker {

    /**
     * Button visibility is set once per view creation, from the actions list.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        tracker.trackEvent(AnalyticsPageEvent.SELECT_PROFILE)
        view.setCloseButtonVisible(PersonaPicker.PickerButton.CLOSEABLE in actions)
        view.setBlueToolbar(PersonaPicker.PickerButton.BLUE_TOOLBAR in actions)
        view.setGrownUpsButtonVisible(PersonaPicker.PickerButton.WITH_GROWNUPS_BUTTON in actions)
    }

    override fun onViewStarted() {
        super.onViewStarted()

        // Personas reload on every start; a failure is only logged and leaves the view model's
        // last list in place.
        unsubscribeOnStop(personaRepository.loadPersonas()
                .subscribe({ viewModel.setPersonas(it) }, { Timber.e(it, "Failed to load the personas") }))

        // EDITABLE_PROFILES is checked first, so an editable picker opens the editor even for a
        // sleeping persona in overlay mode.
        unsubscribeOnStop(viewModel.onPersonaClicked().subscribe { persona ->
            if (PersonaPicker.PickerButton.EDITABLE_PROFILES in actions) {
                listener.onEditPersona(persona)
            } else if (viewModel.source == PersonaPicker.PickerMode.SLEEP_MODE_OVERLAY
                    && sleepModeScheduler.getSleepState(persona) == SleepModeScheduler.SleepState.SLEEPING) {
                // A sleeping persona over the sleep mode screen is only tracked; nothing is picked
                // and the screen stays open.
                tracker.trackSelectedAvatar(true)
            } else {
                // The selection is tracked only in overlay mode, with false for an awake persona.
                if (viewModel.source == PersonaPicker.PickerMode.SLEEP_MODE_OVERLAY) {
                    tracker.trackSelectedAvatar(false)
                }
                persona.buddy?.let { sounds.playBuddy(it) }
                // The active persona is saved before the listener runs, since the activity
                // finishes on onPersonaPicked.
                personaRepository.setActivePersona(persona)
                listener.onPersonaPicked(persona)
            }
        })

        unsubscribeOnStop(viewModel.onAddPersonaClicked().subscribe { listener.onAddPersona() })

        // The grown-ups button opens the grown-ups area unlocked only when the caller says so.
        unsubscribeOnStop(view.onGrownUpsClicked().subscribe {
            listener.onGrownUps(PersonaPicker.PickerButton.UNLOCKED_GROWNUPS_BUTTON in actions)
        })

        // Close hands back the persona the screen was opened with, which may be null.
        unsubscribeOnStop(view.onCloseClicked().subscribe { listener.onClose(currentPersona) })
    }

    interface View {
        fun setCloseButtonVisible(visible: Boolean)
        fun setBlueToolbar(blue: Boolean)
        fun setGrownUpsButtonVisible(visible: Boolean)
        fun onGrownUpsClicked(): Observable<Void>
        fun onCloseClicked(): Observable<Void>
    }

    interface Listener {
        fun onPersonaPicked(persona: Persona)
        fun onEditPersona(persona: Persona)
        fun onAddPersona()
        fun onGrownUps(unlocked: Boolean)
        fun onClose(currentPersona: Persona?)
    }
}
