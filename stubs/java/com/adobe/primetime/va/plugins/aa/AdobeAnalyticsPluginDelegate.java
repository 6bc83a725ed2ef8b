/*
 * Stand-in for Adobe's video heartbeat (not served by any registry): the delegate that the app
 * hands to the heartbeat stand-in; it answers nothing, as that stand-in sends nothing.
 */
package com.adobe.primetime.va.plugins.aa;

public class AdobeAnalyticsPluginDelegate {
}
