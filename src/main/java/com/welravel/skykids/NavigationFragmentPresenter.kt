/*
 * Keeps two subscription lifetimes. addSubscription delegates to BasePresenter's
 * unsubscribeOnStop, while addPersistentSubscription holds its subscriptions in a separate
 * CompositeSubscription. trackPageLoadEvent runs on every onViewStarted, so it fires again each
 * time the screen is started, not only once after creation.
 */
package com.welravel.skykids

import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.home.phone.NavigationModel
import com.welravel.skykids.mix.NavigationView
import com.welravel.skykids.mix.SelectPersona
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * The presenter of a screen of the phone home (NavigationFragment): it tracks the page when shown
 * and keeps its subscriptions until stop, or until the view is destroyed for persistent ones.
 */
abstract class NavigationFragmentPresenter(private val navigationView: NavigationView,
                                           protected val navigationModel: NavigationModel,
                                           protected val kidsAnalytics: AnalyticsTracker) : BasePresenter() {

    private val persistentSubscriptions = CompositeSubscription()

    open fun trackPageLoadEvent() {
    }

    override fun onViewStarted() {
        super.onViewStarted()
        trackPageLoadEvent()
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
        // clear() unsubscribes everything held but leaves the composite usable, so a view created
        // again can add new persistent subscriptions.
        persistentSubscriptions.clear()
    }

    protected fun addSubscription(subscription: Subscription) = unsubscribeOnStop(subscription)

    protected fun addPersistentSubscription(subscription: Subscription) = persistentSubscriptions.add(subscription)

    /**
     * Back presses from the fragment's toolbar arrive here and go straight to the model.
     */
    fun onUpClicked() = navigationModel.navigateUp()

    protected fun postNavigation(event: SelectPersona) {
        navigationView.setToolbarTitle(event.name)
        // The title is always set, but the content description only changes for accessible events;
        // otherwise the toolbar keeps its previous description.
        if (event.accessible) navigationView.setToolbarContentDescription(event.name)
    }
}
