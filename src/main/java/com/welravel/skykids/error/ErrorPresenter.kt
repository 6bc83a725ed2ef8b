/*
 * Keeps the error model and hands it to the error view to display each time the view is created.
 */
package com.welravel.skykids.error

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.common.error.ErrorView

/**
 * An Error Presenter.
 */
class ErrorPresenter(private val errorView: ErrorView,
                     private val errorModel: ErrorModel) : BasePresenter() {

    override fun onViewCreated() {
        super.onViewCreated()
        errorView.showError(errorModel)
    }
}
