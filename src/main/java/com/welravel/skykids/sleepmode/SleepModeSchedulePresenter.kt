/*
 * Subscribes twice on every view start, and both subscriptions are dropped on stop. The first
 * follows the active persona into the scheduler's sleep state and shows or hides the overlay. The
 * second records an analytics event on each grown-ups press and then opens the persona picker.
 */
package com.welravel.skykids.sleepmode

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.analytics.AnalyticsEvent
import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.common.catalog.PersonaRepository2
import rx.Observable
import rx.Scheduler
import timber.log.Timber

/**
 * The sleep mode overlay: it covers the screen while the active persona is asleep by its
 * schedule and lifts when it wakes up. Its grown-ups button leads to the persona picker.
 */
class SleepModeSchedulePresenter(private val view: View,
                                 private val personaRepository: PersonaRepository2,
                                 private val sleepModeScheduler: SleepModeScheduler,
                                 private val tracker: AnalyticsTracker,
                                 private val uiScheduler: Scheduler) : BasePresenter() {

    /**
     * switchMap drops the previous persona's sleep-state stream when a new persona is set, so only
     * the current persona's state reaches the view. distinctUntilChanged passes only changes:
     * SLEEPING, SLEEPING, then any other state gives true, then false. An error is logged and ends
     * the stream until the next start.
     */
    override fun onViewStarted() {
        super.onViewStarted()
        // observeActivePersona() emits the active persona each time one is set.
        unsubscribeOnStop(personaRepository.observeActivePersona()
                .switchMap { sleepModeScheduler.observeSleepState(it) }
                .map { it.state == SleepModeScheduler.SleepState.SLEEPING }
                .distinctUntilChanged()
                .observeOn(uiScheduler)
                .subscribe({ view.setOverlayVisible(it) }, { Timber.e(it, "Failed to follow the sleep state") }))

        // The event is tracked before the picker opens, on each press.
        unsubscribeOnStop(view.onGrownUpsClicked().subscribe {
            tracker.trackSimpleEvent(AnalyticsEvent.PARENTS_AREA_SLEEP_MODE_OVERLAY)
            view.openPersonaPicker()
        })
    }

    /**
     * Implemented by SleepModeOverlayView.
     */
    interface View {
        fun setOverlayVisible(visible: Boolean)
        fun onGrownUpsClicked(): Observable<Void>
        fun openPersonaPicker()
    }
}
