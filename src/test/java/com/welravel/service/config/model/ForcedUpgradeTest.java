/*
 * Checks that the configuration forces an upgrade only when its minimum version, given as a
 * string, is above the installed version.
 */
package com.welravel.service.config.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.util.VersionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The forced upgrade that the splash screen checks: the config's minimum version against the installed one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForcedUpgradeTest {

    @Test
    public void onlyAMinimumAboveTheInstalledVersionForcesTheUpgrade() {
        int installed = new VersionProvider().getVersion();
        Configuration served = new StubSession().config();
        // The session's served configuration does not force an upgrade but still carries the
        // upgrade message.
        assertFalse(served.isUpgradeAvailable(installed));
        assertEquals("Please update the app", served.getUpgradeMessage());

        // A minimum equal to the installed version is not enough; one above it forces the upgrade.
        assertFalse(withMinimum(String.valueOf(installed)).isUpgradeAvailable(installed));
        assertTrue(withMinimum(String.valueOf(installed + 1)).isUpgradeAvailable(installed));
    }

    private static Configuration withMinimum(String minVersion) {
        // Gson parses a JSON object holding only forceUpgrade.minVersion, so all other
        // configuration fields keep their unset values.
        return new Gson().fromJson("{\"forceUpgrade\":{\"minVersion\":\"" + minVersion + "\"}}", Configuration.class);
    }
}
