/*
 * Inflates a layout by id, builds its presenter lazily, and forwards each lifecycle callback to a
 * list of observers: the fragment itself first, then every view in its hierarchy that implements
 * LifecycleObserver. The list is rebuilt in onViewCreated, so the later callbacks reach only
 * observers found in the current view.
 */
package com.welravel.skykids

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.extensions.iterateChildren

abstract class BaseFragment<P : BasePresenter> : Fragment(), LifecycleView {

    private val lifecycleObservers = arrayListOf<LifecycleObserver>()

    /**
     * createPresenter runs once, on first access, and that same instance is returned afterwards.
     */
    override val presenter: P by lazy { createPresenter() }

    abstract fun getLayoutId(): Int

    protected abstract fun createPresenter(): P

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleObservers.run {
            // Clearing matters because onViewCreated runs again whenever the view is recreated;
            // without it, observers from an earlier view would stay and get callbacks twice.
            clear()
            add(this@BaseFragment)
            addAll(findLifecycleViews(view))
            forEach(LifecycleObserver::onLifecycleCreate)
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleObservers.forEach(LifecycleObserver::onLifecycleStart)
    }

    override fun onResume() {
        super.onResume()
        lifecycleObservers.forEach(LifecycleObserver::onLifecycleResume)
    }

    override fun onPause() {
        super.onPause()
        lifecycleObservers.forEach(LifecycleObserver::onViewPaused)
    }

    override fun onStop() {
        super.onStop()
        lifecycleObservers.forEach(LifecycleObserver::onViewStopped)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers stay in the list after destroy until the next onViewCreated clears them.
        lifecycleObservers.forEach(LifecycleObserver::onLifecycleDestroy)
    }

    // Walks the view hierarchy and collects every view that observes the lifecycle
    private fun findLifecycleViews(
        view: View
    ): Collection<LifecycleObserver> {
        // Pre-order walk, so a parent observer comes before the observers nested inside it.
        val list = mutableListOf<LifecycleObserver>()
        if (view is LifecycleObserver) {
            list.add(view)
        }
        if (view is ViewGroup) {
            view.iterateChildren { child ->
                list.addAll(findLifecycleViews(child))
            }
        }
        return list
    }
}
