package com.welravel.skykids.comscore

import com.welravel.skykids.measurement.EventRecorder

/**
 * comScore measurement; FeatureToggle.isComscoreEnabled picks the real one or the no-op one.
 */
interface ComscoreApi : EventRecorder
