/*
 * Feeds the phone list from the shared view model. Each change to the personas or to the last
 * operation redraws the list on the UI scheduler, and list clicks are passed back to the view
 * model for the picker presenter.
 */
package com.welravel.skykids.persona.picker.phone

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.catalog.PersonaRepository2
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.persona.PersonaOperation
import com.welravel.skykids.persona.picker.PersonaPickerViewModel
import rx.Observable
import rx.Scheduler

/**
 * The phone's list of personas in the picker: it shows the personas of the shared view model with
 * the active one selected and the last add, update or delete noted, offers "add" while fewer than
 * the configured maximum exist, and hands clicks back to the view model.
 */
class PhonePersonaPickerPresenter(private val view: View,
                                  private val personaRepository: PersonaRepository2,
                                  private val configRepository: ConfigRepository,
                                  private val viewModel: PersonaPickerViewModel,
                                  private val uiScheduler: Scheduler) : BasePresenter() {

    override fun onViewStarted() {
        super.onViewStarted()
        // combineLatest waits for both sources to emit, so startWith(null) lets the personas show
        // before any operation arrives. The add row shows while the count is below the configured
        // maximum: with 4 allowed, three personas offer it and four do not.
        unsubscribeOnStop(Observable.combineLatest(viewModel.onPersonasChanged(),
                viewModel.onPersonaOperationChanged().startWith(null as PersonaOperation?)) { personas, operation -> Pair(personas, operation) }
                .observeOn(uiScheduler)
                .subscribe { (personas, operation) ->
                    view.showPersonas(personas, personaRepository.activePersona, operation,
                            personas.size < configRepository.configuration.maxPersonas)
                })
        // Clicks are not handled here; the picker presenter decides what a click means.
        unsubscribeOnStop(view.onPersonaClicked().subscribe { viewModel.setPersonaClicked(it) })
        unsubscribeOnStop(view.onAddPersonaClicked().subscribe { viewModel.setAddPersonaClicked() })
    }

    interface View {
        fun showPersonas(personas: List<Persona>, selected: Persona?, operation: PersonaOperation?, canAddPersona: Boolean)
        fun onPersonaClicked(): Observable<Persona>
        fun onAddPersonaClicked(): Observable<Void>
    }
}
