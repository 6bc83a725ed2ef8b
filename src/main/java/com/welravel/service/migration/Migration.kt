package com.welravel.service.migration

/**
 * One versioned migration step: the name MigrationService uses for VersionGate.
 */
typealias Migration = VersionGate
