/*
 * Shows the screen for a user who is not entitled. The presenter comes from the application's
 * screen manager with this activity as its view. After startup the activity picks a random error
 * image. It renders the text the presenter supplies and exposes sign-out clicks as an Observable.
 * When the presenter calls goToSplash, it opens the splash screen aimed at home and closes itself.
 */
package com.welravel.skykids.entitlement

import android.content.Context
import android.content.Intent
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.OnboardingState
import com.welravel.skykids.extensions.getRandomIdFromArray
import com.welravel.skykids.splash.SplashActivity
import com.welravel.skykids.util.text.HyperlinkHandler
import com.welravel.skykids.util.text.UnderlinedTypefaceSpan
import com.welravel.skykids.util.text.HtmlLinks
import com.jakewharton.rxbinding.view.RxView
import uk.co.chrisjenx.calligraphy.TypefaceUtils
import kotlinx.android.synthetic.main.activity_entitlement_failure.*
import rx.Observable

/**
 * Activity displayed for when a user isn't entitled.
 */
class EntitlementFailureActivity : BaseActivity<EntitlementFailurePresenter>(), EntitlementFailurePresenter.View {

    override fun getLayoutId() = R.layout.activity_entitlement_failure

    override fun createPresenter(): EntitlementFailurePresenter =
            SkyKidsApplication.from(this).screenManager.createEntitlementFailurePresenter(this)

    override fun getStartupRequirement() = OnboardingState.Stage.SERVICES

    override fun onCreatePostStartupComplete() {
        super.onCreatePostStartupComplete()
        // Set the error buddy image to a random image
        errorBuddyImageView.setImageResource(
                resources.getRandomIdFromArray(R.array.default_error_images))
    }

    /**
     * The entitlements string fills the unentitled_user_detail template, which is set as HTML with
     * a HyperlinkHandler bound to this activity and an underlined span in the bold font.
     */
    override fun setEntitlementText(entitlements: String) {
        HtmlLinks.setHtmlWithSpan(
                getString(R.string.unentitled_user_detail, entitlements),
                entitlementsTextView,
                HyperlinkHandler(this),
                UnderlinedTypefaceSpan(TypefaceUtils.load(assets, getString(R.string.font_bold))))
    }

    /**
     * Each call creates a new click Observable, so the presenter can subscribe again on every
     * resume.
     */
    override fun onSignOutButtonClicked(): Observable<Void> = RxView.clicks(signOutButton)
    override fun goToSplash() {
        startActivity(SplashActivity.createIntent(this, SplashActivity.Destination.HOME))
        // Finishing removes this screen so back navigation does not return to it after sign-out.
        finish()
    }

    companion object {
        /**
         * Lets Java callers reach getStartIntent directly; the intent carries no extras.
         */
        @JvmStatic
        fun getStartIntent(context: Context) =
            Intent(context, EntitlementFailureActivity::class.java)
    }
}
