/*
 * Holds the picker's state and click events as Rx subjects: the view pushes values in through the
 * set methods and observes them through the matching on methods. The behavior subjects replay the
 * latest persona list and persona operation to late subscribers, while the publish subjects pass
 * clicks only to subscribers present at the time. clearData pushes null into both behavior
 * subjects; the list stream filters that null out, but the operation stream passes it on.
 */
package com.welravel.skykids.persona.picker

import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.persona.PersonaOperation
import rx.Observable
import rx.functions.Func1
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

class PersonaPickerViewModel {
    private val dataSubject: BehaviorSubject<List<Persona>> = BehaviorSubject.create()
    private val personaClickedSubject: PublishSubject<Persona> = PublishSubject.create()
    private val addPersonaClickedSubject: PublishSubject<Unit> = PublishSubject.create()
    private val personaOperationChangedSubject: BehaviorSubject<PersonaOperation?> = BehaviorSubject.create()

    /**
     * Both lateinit properties must be assigned before they are read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var source: PersonaPicker.PickerMode
    lateinit var configurations: Array<PersonaPicker.PickerButton>

    fun setPersonas(personas: List<Persona>) = dataSubject.onNext(personas)

    fun onPersonasChanged(): Observable<List<Persona>> {
        return dataSubject.filter(PersonaListNonNullFilter)
    }

    fun setPersonaClicked(persona: Persona) = personaClickedSubject.onNext(persona)

    fun onPersonaClicked(): Observable<Persona> = personaClickedSubject

    fun setAddPersonaClicked() = addPersonaClickedSubject.onNext(Unit)

    fun onAddPersonaClicked(): Observable<Unit> = addPersonaClickedSubject

    /**
     * Emits a Create operation and returns Unit only for a non-null persona; a null persona emits
     * nothing and returns null.
     */
    fun setPersonaCreated(persona: Persona?): Unit? {
        return persona?.let {
            personaOperationChangedSubject.onNext(PersonaOperation.Create(persona))
        }
    }

    fun setPersonaOperation(personaOperation: PersonaOperation?) = personaOperationChangedSubject.onNext(personaOperation)

    fun onPersonaOperationChanged(): Observable<PersonaOperation?> = personaOperationChangedSubject

    fun clearData() {
        dataSubject.onNext(null)
        personaOperationChangedSubject.onNext(null)
    }

    /**
     * Keeps the null sent by clearData from reaching list subscribers, so they keep their last
     * list.
     */
    private object PersonaListNonNullFilter : Func1<List<Persona>?, Boolean> {
        override fun call(personaList: List<Persona>?) = personaList != null
    }
}
