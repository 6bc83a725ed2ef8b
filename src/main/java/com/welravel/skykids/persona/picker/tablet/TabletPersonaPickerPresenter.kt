/*
 * Feeds the tablet row from the shared view model, marking which personas are asleep, and passes
 * clicks back to the view model for the picker presenter to handle.
 */
package com.welravel.skykids.persona.picker.tablet

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.catalog.PersonaRepository2
import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.persona.picker.PersonaPickerViewModel
import com.welravel.skykids.sleepmode.SleepModeScheduler
import rx.Observable
import rx.Scheduler

/**
 * The tablet's row of personas in the picker: it shows the personas of the shared view model with
 * the active one selected and the ones that are asleep now marked, and hands clicks back to the
 * view model.
 */
class TabletPersonaPickerPresenter(private val view: View,
                                   private val personaRepository: PersonaRepository2,
                                   private val viewModel: PersonaPickerViewModel,
                                   private val sleepModeScheduler: SleepModeScheduler,
                                   private val uiScheduler: Scheduler) : BasePresenter() {

    override fun onViewStarted() {
        super.onViewStarted()
        // Sleep states are computed only when the persona list is emitted. A persona that falls
        // asleep while the screen is open is not marked until the list changes or the screen
        // restarts.
        unsubscribeOnStop(viewModel.onPersonasChanged()
                .observeOn(uiScheduler)
                .subscribe { personas ->
                    view.showPersonas(personas, personaRepository.activePersona, personas.filter {
                        sleepModeScheduler.getSleepState(it) == SleepModeScheduler.SleepState.SLEEPING
                    })
                })
        // The tablet list has no add row, so only persona clicks are forwarded.
        unsubscribeOnStop(view.onPersonaClicked().subscribe { viewModel.setPersonaClicked(it) })
    }

    interface View {
        fun showPersonas(personas: List<Persona>, selected: Persona?, sleeping: List<Persona>)
        fun onPersonaClicked(): Observable<Persona>
    }
}
