package com.welravel.skykids.comscore

/**
 * comScore measurement turned off.
 */
class NoOpComscoreApi : ComscoreApi
