package com.welravel.skykids.downloads.phones

import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.downloads.model.Download

/**
 * One download on the phone's Downloads tab.
 */
data class DownloadSection(val download: Download) : Section
