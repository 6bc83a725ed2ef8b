/*
 * Phone home activity that leaves its behaviour to a PhoneHomePresenter taken from the
 * application's screen manager. It supplies the layout and answers the presenter's question about
 * the current item by asking the navigation container view.
 */
package com.welravel.skykids.home.phone

import android.content.Context
import android.content.Intent
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import kotlinx.android.synthetic.main.activity_phone_home.*

/**
 * The phone home: the screen of the current navigation item above the navigation bar.
 */
class HomeActivity : BaseActivity<PhoneHomePresenter>(), PhoneHomePresenter.View {

    companion object {
        /**
         * JvmStatic lets Java callers write HomeActivity.newIntent(context).
         */
        @JvmStatic fun newIntent(context: Context): Intent = Intent(context, HomeActivity::class.java)
    }

    override fun createPresenter(): PhoneHomePresenter =
            SkyKidsApplication.from(this).screenManager.createPhoneHomePresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_phone_home

    override fun getCurrentNavigationItem(): NavigationItem = navigationContainerView.getCurrentNavigationItem()
}
