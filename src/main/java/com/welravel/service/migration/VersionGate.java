package com.welravel.service.migration;

import f.d_2;

/**
 * Reports the current and minimum versions; refresh completes with no value and only signals when
 * it is done.
 */
public interface VersionGate {
    boolean isUpdateRequired();
    Version getMinimumVersion();
    Version getCurrentVersion();
    d_2<Void> refresh();
}
