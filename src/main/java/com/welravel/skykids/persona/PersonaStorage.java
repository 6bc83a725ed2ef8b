/*
 * Acts as a VersionGate for persona data: primaryService is reported as the minimum version and
 * secondaryService as the current one. refresh removes the "personas" and "personas-v2" entries
 * from personasDirectory, and isUpdateRequired always answers false.
 */
package com.welravel.skykids.persona;

import com.welravel.service.migration.Version;
import com.welravel.service.migration.VersionGate;

import rx.Observable;

import java.io.File;
import java.util.concurrent.Callable;

public class PersonaStorage implements VersionGate {

    private final Version primaryService;
    private final Version secondaryService;

    private final File personasDirectory;

    public PersonaStorage(Version primaryService, Version secondaryService, File personasDirectory) {
        this.primaryService = primaryService;
        this.secondaryService = secondaryService;
        this.personasDirectory = personasDirectory;
    }

    @Override
    public Version getMinimumVersion() {
        return primaryService;
    }

    @Override
    public Version getCurrentVersion() {
        return secondaryService;
    }

    @Override
    public Observable<Void> refresh() {
        // Deletion runs only on subscription. File.delete returns false instead of throwing for a
        // missing entry, and that result is ignored, so the Observable emits null and completes
        // either way.
        return Observable.fromCallable((Callable<Void>) () -> {
            new File(personasDirectory, "personas").delete();
            new File(personasDirectory, "personas-v2").delete();
            return null;
        });
    }

    @Override
    public boolean isUpdateRequired() {
        return false;
    }
}
