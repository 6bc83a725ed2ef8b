/*
 * Drives a buddy view from the persona repository while the view is started. onViewStarted drops
 * personas without a buddy and maps the rest to their waving buddy. On the UI scheduler it gives
 * that buddy to the view, then builds and runs the arm animation. The subscription is handed to
 * unsubscribeOnStop, so it ends at stop; a stream error is logged through Timber and also ends it.
 */
package com.welravel.skykids.widget.buddy

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.catalog.PersonaRepository2
import com.welravel.skykids.model.avatar.WavingBuddy
import rx.Scheduler

/**
 * Shows the active persona's buddy waving: each time the active persona is set, the view takes that
 * persona's buddy and waves its arm. A persona without a buddy shows nothing new.
 */
class WavingBuddyViewPresenter(private val view: View,
                               private val personaRepository: PersonaRepository2,
                               private val uiScheduler: Scheduler) : BasePresenter() {

    override fun onViewStarted() {
        super.onViewStarted()
        // observeActivePersona() emits the active persona whenever one is set.
        unsubscribeOnStop(personaRepository.observeActivePersona()
                .filter { it.hasBuddy() }
                .map { it.buddy.wavingBuddy }
                .observeOn(uiScheduler)
                .subscribe({
                    view.setBuddy(it)
                    // The animation is built afresh for every buddy shown: after setBuddy, and
                    // only then run.
                    view.createAnimation(0f, -30f, 0.2f, 0.9f, 400, 3)
                    view.runAnimation()
                }, { timber.log.Timber.e(it, "Failed to show the waving buddy") }))
    }

    interface View {
        fun setBuddy(wavingBuddy: WavingBuddy)
        fun createAnimation(animateFrom: Float, animateTo: Float, pivotX: Float, pivotY: Float, animationDuration: Long, animationRepeatCount: Int)
        fun runAnimation()
    }
}
