/*
 * Each last-level onView hook re-enters the presenter at the matching entry method. The presenter
 * then walks through its own three-level chain for every event the screen receives.
 */
package com.welravel.skykids

/**
 * A screen or view that owns a presenter and hands each lifecycle event on to it.
 */
interface LifecycleView : LifecycleObserver {
    val presenter: BasePresenter

    override fun onViewCreated() = presenter.onCreatePostStartupComplete()

    override fun onViewStarted() = presenter.onStart2()

    override fun onViewResumed() = presenter.onResume2()

    override fun onViewPaused() = presenter.onPause2()

    override fun onViewStopped() = presenter.onStop2()

    override fun onViewDestroyed() = presenter.onDestroyPostStartupComplete()
}
