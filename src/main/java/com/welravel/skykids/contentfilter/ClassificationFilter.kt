/*
 * Builds a predicate: restricted passes only items classified PRE_SCHOOL (null lists fail);
 * unrestricted passes every item.
 */
package com.welravel.skykids.contentfilter

import com.welravel.service.dataservice.model.AudienceLevel

fun <T> gamePredicate(classification: (T) -> List<AudienceLevel>?, restricted: Boolean): (T) -> Boolean = {
    when (restricted) {
        true -> classification(it)?.contains(AudienceLevel.PRE_SCHOOL) ?: false
        else -> true
    }
}
