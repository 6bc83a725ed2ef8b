/*
 * Receives named action and state events with free-form key/value data.
 */
package com.welravel.service.play;

import java.util.Map;

public interface AnalyticsTracker {
    void trackAction(String source, Map<String, Object> data);

    void trackState(String source, Map<String, Object> data);
}
