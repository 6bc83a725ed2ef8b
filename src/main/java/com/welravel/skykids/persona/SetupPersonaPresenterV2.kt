/*
 * Drives a screen that creates, edits or deletes a child profile (persona) and talks to the screen
 * only through the nested View contract. onViewCreated fills the fields from the existing persona
 * in Update mode and sets header and button visibility. onViewResumed turns view event streams
 * into validation state, a channel list and one save/delete pipeline, and each subscription is
 * released on pause. The three flags nameSet, dateOfBirthSet and genderSet are written by the
 * validation subscriptions and read when deciding whether saving is allowed.
 */
package com.welravel.skykids.persona

import com.welravel.service.dataservice.model.BroadcastChannel
import com.welravel.service.dataservice.model.Channel
import com.welravel.skykids.BasePresenter
import com.welravel.skykids.analytics.AnalyticsEvent
import com.welravel.skykids.analytics.AnalyticsPageEvent
import com.welravel.skykids.analytics.AnalyticsTracker as KidsAnalytics
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.common.error.ErrorResolver
import com.welravel.skykids.common.error.ErrorView
import com.welravel.skykids.common.catalog.ChannelFilter as AgeFilterRepository
import com.welravel.skykids.common.catalog.PersonaRepository2 as PersonaRepository
import com.welravel.skykids.model.avatar.Buddy
import com.welravel.skykids.model.persona.Gender
import com.welravel.skykids.model.persona.Persona
import rx.Observable
import rx.Scheduler
import rx.functions.Func4

class SetupPersonaPresenterV2(private val view: SetupPersonaPresenterV2.View, private val ageFilterRepository: AgeFilterRepository, private val personaRepository: PersonaRepository, private val configRepository: ConfigRepository, private val errorResolver: ErrorResolver, private val ioScheduler: Scheduler, private val uiScheduler: Scheduler, private val phone: Boolean, private val personaEditMode: PersonaEditMode, private val kidsAnalytics: KidsAnalytics) : BasePresenter() {
    /**
     * Null means the name has not been accepted yet; after the first accepted value it holds
     * whether the latest name is non-blank.
     */
    private var nameSet: Boolean? = null
    private var dateOfBirthSet: Boolean = false
    private var genderSet: Boolean = false
    override fun onViewCreated() {
        super.onViewCreated()
        kidsAnalytics.trackEvent(if (this.personaEditMode is PersonaEditMode.Update) AnalyticsPageEvent.EDIT_PROFILE else AnalyticsPageEvent.CREATE_PROFILE)
        if (this.personaEditMode is PersonaEditMode.Update) {
            val persona = this.personaEditMode.persona
            view.setName(persona.name)
            view.setDateOfBirth(persona.dateOfBirth)
            view.setGender(persona.gender)
            view.setChannelRestrictions(persona.hasRestrictedChannels())
            view.setBuddyHeader(persona.buddy)
        }
        // The verbose header is skipped only on a phone while editing: phone plus Update gives no
        // header, while a tablet in Update or any create mode shows it.
        if (!this.phone || this.personaEditMode !is PersonaEditMode.Update) {
            view.setVerboseHeader()
        }
        view.setBackButtonVisible(this.personaEditMode is PersonaEditMode.Update)
        // Only an existing profile can be deleted, so the button is shown only in Update.
        view.setDeleteButtonVisible(this.personaEditMode is PersonaEditMode.Update)
    }

    override fun onViewResumed() {
        super.onViewResumed()
        // While nameSet is null, blank names are dropped, so an empty first value does not flag
        // the field invalid. Example: "" is ignored, "Ann" sets true, then "" sets false.
        var subscription = view.onNameChanged().filter { !it.isNullOrBlank() || nameSet != null }.subscribe {
            nameSet = !it.isBlank()
            view.setNameValid(nameSet ?: false)
        }
        unsubscribeOnPause(subscription)
        subscription = view.onDateOfBirthChanged().subscribe {
            dateOfBirthSet = true
            view.setDateOfBirthValidated()
        }
        unsubscribeOnPause(subscription)
        // first() means only the first gender choice is counted; afterwards the subscription
        // completes and gender stays validated.
        subscription = view.onGenderChanged().first().subscribe {
            genderSet = true
            view.setGenderValidated()
        }
        unsubscribeOnPause(subscription)
        // The three streams are mapped to null only as change ticks; saving is allowed when all
        // three flags hold, and a name still null counts as not set.
        subscription = view.onNameChanged().map<Void> { null }.mergeWith(view.onDateOfBirthChanged().map<Void> { null }).mergeWith(view.onGenderChanged().map<Void> { null }).subscribe { view.setSaveButtonEnabled(dateOfBirthSet && genderSet && (nameSet ?: false)) }
        unsubscribeOnPause(subscription)
        // Sorting on the Boolean in descending order puts restricted channels before the others.
        subscription = view.onChannelSettingsChanged().subscribe { view.setChannels(sortRestrictedFirst(it)) }
        unsubscribeOnPause(subscription)
        // The cast relies on the delete button being visible only in Update mode, as set in
        // onViewCreated.
        subscription = view.onDeleteButtonClicked().map { personaEditMode as PersonaEditMode.Update }.subscribe { view.showDeleteConfirmationDialog(it.persona) }
        unsubscribeOnPause(subscription)
        // Save emits the current mode and a confirmed delete emits personaEditMode.toDelete(), so
        // both go through one chain. doOnNext locks the form before the request. The mode then
        // picks create, update or delete on the latest edited persona. Delete maps back to that
        // persona, and each result is wrapped by toPersonaOperation. On error, retry()
        // resubscribes so later clicks work again.
        subscription = view.onSaveButtonClicked().map { personaEditMode }.mergeWith(view.onDeleteConfirmed().map { personaEditMode.toDelete() }).doOnNext {
            if (it is PersonaEditMode.Delete) {
                kidsAnalytics.trackSimpleEvent(AnalyticsEvent.DELETE_PROFILE)
            } else {
                kidsAnalytics.trackSimpleEvent(AnalyticsEvent.SAVE_PROFILE)
            }
            view.setSaveButtonEnabled(false)
            view.setContentEnabled(false)
            view.setProgressVisible(true)
            view.setDeleteButtonEnabled(false)
        }.flatMap { mode ->
            getEditedPersona().flatMap { persona ->
                when (mode) {
                    is PersonaEditMode.CreateFirst, is PersonaEditMode.Create -> personaRepository.createPersona(persona)
                    is PersonaEditMode.Update -> personaRepository.updatePersona(persona)
                    is PersonaEditMode.Delete -> personaRepository.deletePersona(persona).map { persona }
                }
            }.map { mode.toPersonaOperation(it) }
        }.observeOn(uiScheduler).doOnError { view.showError(errorResolver.resolve(it)) }
            // resubscribe after an error so the user can try again once it is dismissed
            .retry().subscribe { view.finish(it) }
        unsubscribeOnPause(subscription)
        // The configured legal endpoint is passed as the URL and its name as the title resource
        // name.
        subscription = view.onLegalInfoClicked().subscribe {
            view.goToWebView(configRepository.configuration.profileLegal.endpoint, configRepository.configuration.profileLegal.name)
        }
        unsubscribeOnPause(subscription)
        // Undoes the lock applied in the save chain's doOnNext, so the user can edit and retry
        // after an error.
        subscription = view.onErrorDismissed().subscribe {
            view.setSaveButtonEnabled(true)
            view.setContentEnabled(true)
            view.setProgressVisible(false)
            view.setDeleteButtonEnabled(true)
        }
        unsubscribeOnPause(subscription)
        subscription = view.onBackClicked().subscribe { view.finish() }
        unsubscribeOnPause(subscription)
    }

    /**
     * combineLatest emits only once all four streams have emitted, and first() then takes a single
     * persona and completes. The builder starts from the existing persona in Update or Delete
     * mode, so its other fields are kept, and from null in the create modes.
     */
    private fun getEditedPersona(): Observable<Persona> {
        return Observable.combineLatest(view.onNameChanged(), view.onDateOfBirthChanged(), view.onGenderChanged(), view.onChannelSettingsChanged(), Func4<String, Long, Gender, Boolean, Persona> { name, dateOfBirth, gender, restrictedChannels ->
            Persona.Builder.from(getPersonaFromEditMode()).setName(name)
                .setDateOfBirth(dateOfBirth).setGender(gender)
                .setRestrictChannels(restrictedChannels).build()
        }).first()
    }

    private fun sortRestrictedFirst(restricted: Boolean): List<BroadcastChannel> {
        var broadcastChannels = ageFilterRepository.getBroadcastChannels(restricted)
        return broadcastChannels.sortedByDescending { it.isRestricted }
    }

    /**
     * Returns the stored persona for Update and Delete, and null for every other mode.
     */
    private fun getPersonaFromEditMode(): Persona? {
        if (personaEditMode is PersonaEditMode.Update) {
            return personaEditMode.persona
        }
        return if (personaEditMode is PersonaEditMode.Delete) {
            personaEditMode.persona
        } else null
    }

    /**
     * Methods named on… expose user events as streams the presenter subscribes to; the other
     * methods push state or navigation back to the screen.
     */
    interface View : ErrorView {
        fun onNameChanged(): Observable<String>
        fun onDateOfBirthChanged(): Observable<Long>
        fun onGenderChanged(): Observable<Gender>
        fun onChannelSettingsChanged(): Observable<Boolean>
        fun setNameValid(valid: Boolean)
        fun setDateOfBirthValidated()
        fun setGenderValidated()
        fun setSaveButtonEnabled(enabled: Boolean)
        fun setChannels(channels: List<Channel>)
        fun onSaveButtonClicked(): Observable<Void>
        fun finish(personaOperation: PersonaOperation)
        fun onErrorDismissed(): Observable<Unit>
        fun onBackClicked(): Observable<Void>
        fun setProgressVisible(visible: Boolean)
        fun setContentEnabled(enabled: Boolean)
        fun setVerboseHeader()
        fun onDeleteButtonClicked(): Observable<Void>
        fun setDeleteButtonVisible(visible: Boolean)
        fun setDeleteButtonEnabled(enabled: Boolean)
        fun setName(name: String)
        fun setDateOfBirth(dateOfBirth: Long)
        fun setGender(gender: Gender)
        fun setChannelRestrictions(restrictedChannels: Boolean)
        fun showDeleteConfirmationDialog(persona: Persona)
        fun onLegalInfoClicked(): Observable<Unit>
        fun goToWebView(url: String, titleResName: String)
        fun setBuddyHeader(buddy: Buddy?)
        fun finish()
        fun setBackButtonVisible(visible: Boolean)
        fun onDeleteConfirmed(): Observable<Void>
    }
}
