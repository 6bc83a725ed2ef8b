/*
 * Supplies a fixed header that asks for a UTF-8 JSON response.
 */
package com.welravel.service.pcms.header

import com.welravel.skykids.network.interceptor.header.StaticHeader

internal fun accept() = StaticHeader("Accept", "application/json;charset=UTF-8")
