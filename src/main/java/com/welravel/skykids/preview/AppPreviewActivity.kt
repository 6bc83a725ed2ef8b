/*
 * Hosts the preview screen. The presenter tells it either to start sign-in or to show a
 * not-entitled dialog. The presenter comes from the application's screen manager. A back press and
 * a cancelled sign-in both finish with RESULT_CANCELED, and a successful sign-in finishes with
 * RESULT_OK for whoever started this activity.
 */
package com.welravel.skykids.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.OnboardingState
import com.welravel.skykids.common.error.ErrorDialogFactory
import com.welravel.skykids.signin.SignInActivity
import com.welravel.skykids.signin.SignInPresenter
import com.welravel.skykids.widget.SkyDialog

class AppPreviewActivity : BaseActivity<AppPreviewPresenter>(), AppPreviewPresenter.View {
    override fun createPresenter(): AppPreviewPresenter {
        return SkyKidsApplication.from(this).screenManager.createPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_preview

    override fun getStartupRequirement(): OnboardingState.Stage = OnboardingState.Stage.SERVICES

    override fun goToSignIn() {
        // The outcome comes back to onActivityResult under REQUEST_SIGN_IN, and that handler
        // decides whether this screen finishes.
        startActivityForResult(SignInActivity.createIntent(this, SignInPresenter.SignInDestination.PERSONA_PICKER_ACTIVITY, false), REQUEST_SIGN_IN)
    }

    /**
     * Only the OK button is set, and no action is attached to it here, so this screen stays open
     * under the dialog.
     */
    override fun gotToNoSkyEntitlementsDialog() {
        showErrorDialog {
            setTitle(getString(R.string.unentitled_user_title))
            setBody(getString(R.string.unentitled_user_not_a_customer))
            setPositiveButton(getString(R.string.general_OK))
        }
    }

    private fun showErrorDialog(builder: SkyDialog.Builder.() -> Unit) {
        ErrorDialogFactory.createErrorView(this, SkyDialog.DialogType.KIDS_MODAL, builder).show()
    }

    override fun goBack() {
        // This gives the caller the same result as a cancelled sign-in.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from sign-in other than a cancel or OK leaves this screen open.
        when (requestCode) {
            REQUEST_SIGN_IN -> {
                when (resultCode) {
                    // A cancelled sign-in is passed back to the caller as RESULT_CANCELED.
                    Activity.RESULT_CANCELED -> {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                    // A successful sign-in is passed on unchanged, so the caller can tell it apart
                    // from a cancel.
                    Activity.RESULT_OK -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The request code that onActivityResult matches to recognise the sign-in result.
         */
        private const val REQUEST_SIGN_IN = 0

        @JvmStatic
        fun getStartIntent(context: Context): Intent {
            return Intent(context, AppPreviewActivity::class.java)
        }
    }
}
