/*
 * Builds three plugins in player, analytics, heartbeat order and constructs a Heartbeat with their
 * list. It checks that the constructor reorders that same list in place to heartbeat, analytics,
 * player, and that all three are active. It then destroys the heartbeat twice and expects every
 * plugin inactive, so a second destroy must neither throw nor reactivate anything.
 */
package com.a.b.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.b.a.a.Plugin;
import com.adobe.primetime.va.Heartbeat;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPlugin;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPlugin;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPlugin;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Adobe heartbeat tracking: the pipeline runs heartbeat, then analytics, then the player plugin. */
public class PluginManagerTest {

    @Test
    public void heartbeatRunsItsPluginsInPipelineOrderUntilDestroyed() {
        VideoPlayerPlugin player = new VideoPlayerPlugin(new Object());
        AdobeAnalyticsPlugin analytics = new AdobeAnalyticsPlugin(new Object());
        AdobeHeartbeatPlugin heartbeatPlugin = new AdobeHeartbeatPlugin(new Object());
        // Copied into an ArrayList so the list is fully mutable; the assertion below reads the
        // order back from this same object.
        List<Plugin> plugins = new ArrayList<>(Arrays.asList(player, analytics, heartbeatPlugin));

        Heartbeat heartbeat = new Heartbeat(new Object(), plugins);
        assertEquals(Arrays.asList(heartbeatPlugin, analytics, player), plugins);
        assertTrue(player.isActive() && analytics.isActive() && heartbeatPlugin.isActive());

        heartbeat.destroy();
        heartbeat.destroy();
        assertFalse(player.isActive() || analytics.isActive() || heartbeatPlugin.isActive());
    }
}
