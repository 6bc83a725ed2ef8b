/*
 * Base screen that only opens once onboarding has reached the stage the subclass requires,
 * otherwise finishing and, if it is the task root, restarting through the splash screen. After the
 * layout is set and bound, it gathers itself and every view under the content root that implements
 * LifecycleObserver, then forwards each activity lifecycle callback to them in that order. Back
 * presses are not handled directly but emitted on a subject for subscribers. The lifecycle-data
 * collection in Config is resumed and paused alongside the screen.
 */
package com.welravel.skykids

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import butterknife.ButterKnife
import com.adobe.mobile.Config
import com.welravel.skykids.extensions.DeviceUtils
import com.welravel.skykids.extensions.iterateChildren
import com.welravel.skykids.splash.SplashActivity
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import rx.Observable
import rx.subjects.PublishSubject

abstract class BaseActivity<P : BasePresenter> : AppCompatActivity(), LifecycleView {

    /**
     * Set when onCreate finishes early, so onDestroy skips teardown of observers that were never
     * set up.
     */
    private var finishingToRestart: Boolean = false

    /**
     * Holds the activity first, then the matching views in depth-first order, parents before
     * children.
     */
    private val lifecycleObservers = arrayListOf<LifecycleObserver>()
    /**
     * Back presses are emitted here instead of calling super, so back never closes the screen
     * unless a subscriber does it.
     */
    private val backClickedSubject: PublishSubject<Void> = PublishSubject.create()

    override val presenter: P by lazy { createPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null orientation leaves the existing orientation untouched.
        getOrientation()?.let { requestedOrientation = it }

        val context: Context = this
        val onboardingState = SkyKidsApplication.from(context).onboardingState
        // Startup has not reached what this screen needs: go back through the splash screen
        if (onboardingState.stage.ordinal < getStartupRequirement().ordinal) {
            // Only a root activity starts the splash screen; otherwise finishing reveals the
            // activity beneath it.
            if (isTaskRoot) {
                startActivity(SplashActivity.createIntent(context, SplashActivity.Destination.HOME))
            }
            finishingToRestart = true
            finish()
        } else {
            // The layout must exist before binding and the observer scan, since both read the view
            // tree.
            setContentView(getLayoutId())

            ButterKnife.bind(this)
            setUpLifecycleObservers()
        }
    }

    protected open fun setUpLifecycleObservers() {
        // Clearing first keeps a repeated call from registering any observer twice.
        lifecycleObservers.clear()
        lifecycleObservers.add(this)
        lifecycleObservers.addAll(findLifecycleViews(findViewById(android.R.id.content)))
        lifecycleObservers.forEach { it.onCreatePostStartupComplete() }
    }

    override fun onStart() {
        super.onStart()
        lifecycleObservers.forEach { it.onStart2() }
    }

    override fun onResume() {
        super.onResume()
        lifecycleObservers.forEach { it.onResume2() }
        Config.collectLifecycleData(this)
    }

    override fun onPause() {
        super.onPause()
        lifecycleObservers.forEach { it.onPause2() }
        Config.pauseCollectingLifecycleData()
    }

    override fun onStop() {
        // Observers stop before super.onStop, the mirror of onStart, where they start after it.
        lifecycleObservers.forEach { it.onStop2() }
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!finishingToRestart) {
            tearDownLifecycleObservers()
        }
    }

    protected open fun tearDownLifecycleObservers() {
        lifecycleObservers.forEach { it.onDestroyPostStartupComplete() }
        lifecycleObservers.clear()
    }

    protected abstract fun createPresenter(): P

    protected abstract fun getLayoutId(): Int

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onBackPressed() {
        // The subject emits null because its element type is Void.
        backClickedSubject.onNext(null)
    }

    open fun onBackClicked(): Observable<Void> {
        return backClickedSubject
    }

    /** The back clicks under the name the Java screens read them by. */
    open fun showSignInPrompt(): Observable<Void> = onBackClicked()

    /**
     * Subclasses return an earlier stage to open before the account stage is reached.
     */
    protected open fun getStartupRequirement(): OnboardingState.Stage {
        return OnboardingState.Stage.ACCOUNT
    }

    protected fun isFinishingToRestart(): Boolean {
        return finishingToRestart
    }

    protected open fun getOrientation(): Int? {
        // Tablets get sensor portrait and all other devices sensor landscape.
        return if (DeviceUtils.isTablet(this)) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    private fun findLifecycleViews(view: View): List<LifecycleObserver> {
        val result = arrayListOf<LifecycleObserver>()
        if (view is LifecycleObserver) {
            result.add(view)
        }
        if (view is ViewGroup) {
            view.iterateChildren { result.addAll(findLifecycleViews(it)) }
        }
        return result
    }

    protected fun changeStatusBarColour(colourResId: Int) {
        // Setting the status bar colour needs Lollipop or later; on older devices nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(context, colourResId)
            }
        }
    }
}
