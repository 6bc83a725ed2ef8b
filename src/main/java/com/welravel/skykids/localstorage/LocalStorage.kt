package com.welravel.skykids.localstorage

import com.welravel.skykids.prefs.KeyValueStore

/**
 * Named-file key/value storage: the name its callers use for KeyValueStore.
 */
typealias LocalStorage = KeyValueStore
