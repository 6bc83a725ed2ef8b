package com.welravel.skykids.adapter.section

import com.welravel.skykids.common.error.ErrorModel

/**
 * Shown when a search fails; its retry searches again.
 */
data class SearchErrorSection(val errorModel: ErrorModel) : PlaceholderSection
