/*
 * Shows a sleep-mode notification when the active persona is five or two and a half minutes from
 * sleep, and hides it when the notification is clicked. Both subscriptions are made on each resume
 * and released on stop through unsubscribeOnStop.
 */
package com.welravel.skykids.sleepmode

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.catalog.PersonaRepository2 as PersonaRepository
import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.sleepmode.SleepModeScheduler as SleepModeAlarm
import com.welravel.skykids.sleepmode.SleepModeScheduler.SleepState.SLEEP_IN_FIVE_MINUTES
import com.welravel.skykids.sleepmode.SleepModeScheduler.SleepState.SLEEP_IN_TWO_AND_HALF_MINUTES
import rx.Observable
import rx.Scheduler
import timber.log.Timber

class SleepModeNotificationPresenter(
  private val view: View,
  private val personaRepository: PersonaRepository,
  private val sleepModeAlarm: SleepModeAlarm,
  private val uiScheduler: Scheduler
) : BasePresenter() {

  override fun onViewResumed() {
    super.onViewResumed()

    // Handle notification dismiss
    val dismissSubscription = view.onNotificationClicked()
        .subscribe {
          view.setNotificationVisible(false)
        }
    unsubscribeOnStop(dismissSubscription)

    // The active persona is read once per resume, so a persona switch is only picked up on the
    // next resume; a null persona yields no sleep states.
    val subscription = Observable.just(personaRepository.activePersona)
        .filter { it != null }
        .switchMap { persona: Persona -> sleepModeAlarm.observeSleepState(persona) }
        .filter { it.state == SLEEP_IN_FIVE_MINUTES ||
          it.state == SLEEP_IN_TWO_AND_HALF_MINUTES }
        .distinctUntilChanged()
        .observeOn(uiScheduler)
        .subscribe(
            { // Enable notification
              // distinctUntilChanged drops repeated equal states, so a dismissed notification
              // stays hidden until a different qualifying state arrives.
              view.setNotificationVisible(true)
              // The name is read from the repository again rather than from the persona that
              // produced the state.
              view.setAccessibilityAnnouncement(personaRepository.activePersona.name)
            },
            { Timber.e("Error", it) })
    unsubscribeOnStop(subscription)
  }

  interface View {
    fun onNotificationClicked(): Observable<Void>
    fun setNotificationVisible(visible: Boolean)
    fun setAccessibilityAnnouncement(announcement: String)
  }
}
