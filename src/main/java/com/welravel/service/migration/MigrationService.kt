/*
 * Selects migrations whose version range covers the stored last version, or whose last run failed,
 * once at construction, then runs them in order. Each outcome is stored under the migration's
 * class name, errors are swallowed, and the app version is stored after emitted items.
 */
package com.welravel.service.migration

import com.welravel.skykids.localstorage.LocalStorage
import rx.Observable

open class MigrationService(private val localStorage: LocalStorage,
                            migrations: List<Migration>, private val currentVersion: Version) {

    private val migrations: List<Migration>

    private val lastVersion: Version
        get() = Version(localStorage.getString(FILE_MIGRATION, KEY_LAST_VERSION, DEFAULT_VERSION))

    init {
        // Keep only migrations that apply to the stored version or that failed before
        this.migrations = migrations.filter { this.requiresUpdate(it) }
    }

    open fun migrate(): Observable<Void> {
        return if (migrations.isEmpty()) {
            Observable.just(null)
        } else Observable.concat(getMigrationObservables())
                .doOnNext { saveLastVersion(currentVersion.toString()) }
    }

    private fun getMigrationObservables(): Observable<Observable<Void>> =
            Observable.from(migrations.map { migration ->
                migration.refresh()
                        .doOnNext { saveMigrationSuccess(migration, true) }
                        .doOnError { saveMigrationSuccess(migration, false) }
                        .onErrorResumeNext(Observable.empty())
            })

    fun isRestartRequired(): Boolean {
        for (migration in migrations) {
            if (requiresUpdate(migration) && migration.isUpdateRequired) {
                return true
            }
        }
        return false
    }

    private fun requiresUpdate(migration: Migration): Boolean {
        // A migration is due when the stored version is at least its minimum, below its target,
        // and below the app's version, going by compareTo results.
        val running = lastVersion.compareTo(migration.minimumVersion) > -1 && lastVersion.compareTo(migration.currentVersion) == -1 && currentVersion.compareTo(lastVersion) == 1
        return running || !migrationSuccessful(migration)
    }

    private fun saveLastVersion(version: String) = localStorage.putString(FILE_MIGRATION, KEY_LAST_VERSION, version)

    private fun saveMigrationSuccess(migration: Migration, successful: Boolean) = localStorage.putBoolean(FILE_MIGRATION, migration.javaClass.canonicalName, successful)

    /**
     * Defaults to true, so a migration that has never run counts as successful; only a recorded
     * failure forces a rerun.
     */
    private fun migrationSuccessful(migration: Migration) = localStorage.getBoolean(FILE_MIGRATION, migration.javaClass.canonicalName, true)

    companion object {
        const val DEFAULT_VERSION = "0.0.0"
        const val FILE_MIGRATION = "migration"
        const val KEY_LAST_VERSION = "version"
    }
}
