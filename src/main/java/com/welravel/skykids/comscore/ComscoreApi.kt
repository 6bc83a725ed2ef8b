package com.welravel.skykids.comscore

/**
 * comScore measurement; FeatureToggle.isComscoreEnabled picks the real one or the no-op one.
 */
interface ComscoreApi
