/*
 * Hosts the permissions screen and its presenter. The caller's intent carries the persona and a
 * phone flag, and the presenter is built from that flag. The presenter lays the screen out through
 * setPhoneLayout, listens to the continue button and then calls finishWithSuccess, which hands the
 * same persona back unchanged.
 */
package com.welravel.skykids.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jakewharton.rxbinding.view.RxView
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.model.persona.Persona
import rx.Observable

/**
 * The grown-ups' permissions screen: it tells the grown-up what the kids' area lets the kids do;
 * carrying on closes it with success, handing back the persona it was opened for.
 */
class PermissionsActivity : BaseActivity<PermissionsPresenter>(), PermissionsPresenter.View {

    override fun getLayoutId(): Int = R.layout.activity_permissions

    /**
     * A missing phone extra reads as false, which gives the tablet layout.
     */
    override fun createPresenter(): PermissionsPresenter =
            SkyKidsApplication.from(this).screenManager.createPermissions(this, intent.getBooleanExtra(EXTRA_PHONE, false))

    override fun setPhoneLayout(phone: Boolean) {
        // Phones show the screen without the tablet's side margins.
        findViewById<android.view.View>(R.id.permissionsContent).setPadding(if (phone) 0 else
            resources.getDimensionPixelSize(R.dimen.permissions_tablet_margin), 0, 0, 0)
    }

    /**
     * Each call makes a fresh click stream, and the presenter subscribes on every start.
     */
    override fun continueClicks(): Observable<Void> = RxView.clicks(findViewById(R.id.continueButton))

    override fun finishWithSuccess() {
        // Copies the persona extra from the starting intent into the result without reading it, so
        // a null persona from createIntent comes back as null.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PERSONA, intent.getSerializableExtra(EXTRA_PERSONA)))
        finish()
    }

    companion object {
        private const val EXTRA_PERSONA = "EXTRA_PERSONA"
        private const val EXTRA_PHONE = "EXTRA_PHONE"

        /**
         * The persona may be null, and getPersona then fails its non-null cast, so call getPersona
         * only for screens started with a persona.
         */
        @JvmStatic
        fun getStartIntent(context: Context, persona: Persona?, phone: Boolean): Intent =
                Intent(context, PermissionsActivity::class.java)
                        .putExtra(EXTRA_PERSONA, persona)
                        .putExtra(EXTRA_PHONE, phone)

        /** From the grown-ups area, for no persona. */
        @JvmStatic
        fun createIntent(context: Context): Intent =
                getStartIntent(context, null, context.resources.getBoolean(R.bool.phone))

        /** The persona the screen was opened for, from its OK result. */
        @JvmStatic
        fun getPersona(data: Intent): Persona = data.getSerializableExtra(EXTRA_PERSONA) as Persona
    }
}
