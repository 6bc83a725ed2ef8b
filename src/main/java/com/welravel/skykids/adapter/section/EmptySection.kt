package com.welravel.skykids.adapter.section

import com.welravel.skykids.R

/**
 * Shown when the mix has no bucket to show.
 */
object EmptySection : EmptyContentSection(R.string.mix_channel_no_content_error)
