/*
 * Shows an ErrorModel passed in the start intent as a kids modal dialog and reports the outcome to
 * the caller. The presenter is built from the deserialized model and calls showError once the view
 * is created. Confirming or cancelling the dialog sets RESULT_OK and finishes. If the intent asked
 * for dismiss-on-pause, pausing instead sets RESULT_CANCELED and finishes.
 */
package com.welravel.skykids.error

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.common.error.ErrorDialogFactory
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.common.error.ErrorView
import com.welravel.skykids.widget.SkyDialog
import java.io.Serializable

/**
 * An Activity showing an error dialog.
 */
class ErrorActivity : BaseActivity<ErrorPresenter>(), ErrorView {

    override fun getLayoutId(): Int {
        return R.layout.activity_error
    }

    override fun createPresenter(): ErrorPresenter {
        return SkyKidsApplication.from(this).screenManager.createError(
                this,
                intent.getSerializableExtra(EXTRA_ERROR_MODEL) as ErrorModel
        )
    }

    override fun showError(errorModel: ErrorModel) {
        ErrorDialogFactory.createErrorView(this,
                errorModel, SkyDialog.DialogType.KIDS_MODAL) {
            setPositiveButton(resources.getString(R.string.general_OK)) {
                finishAndSetOkResult()
                true
            }
            // A back press or outside tap cancels the dialog and is handled like OK, so the caller
            // sees RESULT_OK either way.
            setOnCancelListener(DialogInterface.OnCancelListener {
                finishAndSetOkResult()
            })
        }.show()
    }

    override fun onPause() {
        // The flag defaults to false, so pausing leaves the activity open unless the caller opted
        // in.
        if (intent.getBooleanExtra(EXTRA_DISMISS_ON_PAUSE, false)) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        super.onPause()
    }

    private fun finishAndSetOkResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val EXTRA_ERROR_MODEL = "EXTRA_ERROR_MODEL"
        private const val EXTRA_DISMISS_ON_PAUSE = "EXTRA_DISMISS_ON_PAUSE"
        fun getStartIntent(context: Context, errorModel: ErrorModel,
                           dismissOnPause: Boolean = false): Intent {
            return Intent(context,
                    ErrorActivity::class.java).putExtra(EXTRA_ERROR_MODEL,
                    errorModel as Serializable).putExtra(EXTRA_DISMISS_ON_PAUSE, dismissOnPause)
        }
    }
}
