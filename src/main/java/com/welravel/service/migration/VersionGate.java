/*
 * Reports the current and minimum versions, whether an update is required, and offers a refresh.
 */
package com.welravel.service.migration;

import rx.Observable;

public interface VersionGate {
    boolean isUpdateRequired();
    Version getMinimumVersion();
    Version getCurrentVersion();
    Observable<Void> refresh();
}
