/*
 * Runs MigrationService over a version kept in a KeyValueStore and a list of VersionGate objects
 * that migrate refreshes. The first test shows a PersonaStorage gate removing an old file once and
 * the app version being recorded, so a second run at the same version leaves a recreated file
 * alone. The second shows that a gate whose refresh fails leaves the old version stored, so the
 * next service asks for a restart and runs the gate again.
 */
package com.welravel.service.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welravel.skykids.persona.PersonaStorage;
import com.welravel.skykids.prefs.KeyValueStore;
import com.welravel.skykids.prefs.SharedPrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;

import rx.Observable;

/** The data migration between versions, as AppModule.createMigrationService builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationServiceTest {

    private final KeyValueStore prefs = new SharedPrefsStore(RuntimeEnvironment.getApplication());

    @Test
    public void oldPersonaFilesAreRemovedOnceThenTheVersionIsKept() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File old = new File(dir, "personas");
        assertTrue(old.createNewFile());
        // The gate is built with a minimum version of 0.0.0 and a current version of 5.0, over the
        // app's files directory where the old file lies.
        List<VersionGate> gates = Collections.singletonList(new PersonaStorage(new Version("0.0.0"), new Version("5.0"), dir));

        MigrationService first = new MigrationService(prefs, gates, new Version("6.5"));
        assertFalse(first.isRestartRequired());
        first.migrate().toBlocking().single();
        assertFalse(old.exists());
        // The version is kept under the migration group and version key; with 6.5 stored, a
        // service for app version 6.5 has nothing to migrate, so the recreated file survives.
        assertEquals("6.5", prefs.getString("migration", "version", null));

        assertTrue(old.createNewFile());
        new MigrationService(prefs, gates, new Version("6.5")).migrate().toBlocking().single();
        assertTrue(old.exists());
    }

    @Test
    public void aFailedMigrationIsRunAgainLater() {
        prefs.putString("migration", "version", "6.5");
        // A one-element array lets the anonymous gate count its refresh calls.
        int[] runs = {0};
        VersionGate failing = new VersionGate() {
            public boolean isUpdateRequired() {
                return true;
            }

            public Version getMinimumVersion() {
                return new Version("0.0.0");
            }

            public Version getCurrentVersion() {
                return new Version("7.0");
            }

            public Observable<Void> refresh() {
                runs[0]++;
                return Observable.error(new IllegalStateException("disk full"));
            }
        };
        // This call returns without throwing, so migrate ends normally even though the gate's
        // refresh fails.
        new MigrationService(prefs, Collections.singletonList(failing), new Version("7.0")).migrate().toBlocking().lastOrDefault(null);
        MigrationService next = new MigrationService(prefs, Collections.singletonList(failing), new Version("7.0"));
        // The failure left 6.5 stored rather than 7.0, so this service still sees a migration due.
        assertTrue(next.isRestartRequired());
        next.migrate().toBlocking().lastOrDefault(null);
        assertEquals(2, runs[0]);
    }
}
