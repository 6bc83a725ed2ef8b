/*
 * Lets presenters tie RxJava subscriptions to the view lifecycle: a subscription registered for
 * pause or stop is unsubscribed when that callback arrives.
 */
package com.welravel.skykids

import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class BasePresenter : LifecycleObserver {
    private val onPauseSubscriptions = CompositeSubscription()
    private val onStopSubscriptions = CompositeSubscription()

    override fun onViewPaused() {
        // clear unsubscribes the held subscriptions but keeps the composite usable for later
        // registrations.
        onPauseSubscriptions.clear()
    }

    override fun onViewStopped() {
        onStopSubscriptions.clear()
    }

    protected fun unsubscribeOnPause(subscription: Subscription) {
        onPauseSubscriptions.add(subscription)
    }

    protected fun unsubscribeOnStop(subscription: Subscription) {
        onStopSubscriptions.add(subscription)
    }

    /** The same, called on the subscription. */
    @JvmName("unsubscribeOnPauseOf")
    protected fun Subscription.unsubscribeOnPause() = unsubscribeOnPause(this)

    /**
     * JvmName stops these extensions clashing on the JVM with the same-named members.
     */
    @JvmName("unsubscribeOnStopOf")
    protected fun Subscription.unsubscribeOnStop() = unsubscribeOnStop(this)

}
