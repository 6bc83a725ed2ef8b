/*
 * Singleton top-level navigation entry for downloads, tying a menu item id, icon and string
 * resource to its fragment.
 */
package com.welravel.skykids.home.phone

import com.welravel.skykids.R
import com.welravel.skykids.downloads.phones.DownloadsFragment

object Downloads : TopLevelNavigation(R.id.navigationItemDownload,
                                      R.drawable.ic_downloads,
                                      R.string.show_download_accessiblity) {

    /**
     * Creates a fresh DownloadsFragment on every call, handing it this object.
     */
    override fun getFragment(): DownloadsFragment {
        return DownloadsFragment.newInstance(this)
    }
}
