package com.welravel.skykids.adapter.section

import com.welravel.skykids.common.error.ErrorModel

/**
 * An error row with a retry button.
 */
data class ErrorSection(val errorModel: ErrorModel) : PlaceholderSection
