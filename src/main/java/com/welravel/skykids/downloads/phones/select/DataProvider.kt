/*
 * Supplies the sections to show, as an observable stream of section lists.
 */
package com.welravel.skykids.downloads.phones.select

import com.welravel.skykids.adapter.section.Section
import rx.Observable

interface DataProvider {
    fun getData(): Observable<List<Section>>
}
