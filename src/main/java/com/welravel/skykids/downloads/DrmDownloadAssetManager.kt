/*
 * Keeps a local downloads store in step with a DRM asset manager and a remote SPS service, using
 * RxJava streams. A state subject drives initialisation: initialise() starts the asset manager,
 * and onInitialized syncs storage with the reported assets before marking the state INITIALISED,
 * which releases every waiting caller. Deletion marks records READY_TO_DELETE, removes their DRM
 * assets to reach DRM_DELETED, then confirms them with SPS in one batch and drops the local
 * records. The subscriptions set up in init share these subjects with the listener callbacks, so
 * deletion work only runs after initialisation.
 */
package com.welravel.skykids.downloads

import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.model.DownloadInfo
import com.welravel.skykids.downloads.model.DownloadState
import com.welravel.skykids.downloads.model.getDownloadId
import com.welravel.skykids.downloads.sideload.toDownloadState
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sky.playerframework.player.coreplayer.api.download.AssetManagerInitializationListener
import com.sky.playerframework.player.coreplayer.api.download.DownloadedAssetManager
import rx.Observable
import rx.Scheduler
import rx.Single
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import java.util.concurrent.ExecutorService

class DrmDownloadAssetManager(
        private val doBatchUpdateDelete: (Set<String>) -> Observable<Void>,
        private val getDeletedDownloads: () -> Observable<List<String>>,
        private val downloadAssetManager: DownloadedAssetManager,
        private val downloadsStorage: DownloadsStorage,
        private val storageSynchronizer: StorageSynchronizer,
        private val downloadsExecutor: ExecutorService,
        private val ioScheduler: Scheduler,
        private val computationScheduler: Scheduler
) : DownloadAssetManager, AssetManagerInitializationListener {
    private val gson: Gson

    /**
     * Being a BehaviorSubject, it replays the current state to late subscribers, and initialise()
     * reads its value directly to decide whether to start the asset manager.
     */
    private val assetManagerStateSubject: BehaviorSubject<AssetManagerState> =
            BehaviorSubject.create<AssetManagerState>(AssetManagerState.NOT_INITIALISED)

    /**
     * A null value means no pending failure and Unit means the last attempt failed. The subject
     * replays its last value, so initialise() pushes null first to keep an old failure from
     * failing a new wait.
     */
    private val assetManagerInitialisationErrorSubject: BehaviorSubject<Unit?> = BehaviorSubject.create()

    /**
     * Emissions made before the subscription in init would be lost, which is why that subscription
     * is set up in the constructor.
     */
    private val deleteDownloadsSubject: PublishSubject<Unit> = PublishSubject.create()

    init {

        // The adapter is used to parse each asset's customMetadataJSON back into a DownloadInfo.
        gson = GsonBuilder()
                .registerTypeAdapter(
                        DownloadInfo::class.java,
                        DownloadInfoTypeAdapter()
                ).create()

        // Once initialised, apply the deletions reported by SPS before handling pending local deletions
        assetManagerStateSubject
                .filter { it == AssetManagerState.INITIALISED }
                .first()
                .observeOn(computationScheduler)
                .flatMap { synchroniseWithSps() }
                .compose(this::deleteInDrmAndConfirmWithSps)
                .subscribe()

        // Each delete request first waits for initialisation, then deletes in DRM and confirms
        // with SPS. A failed initialisation leaves the records to the next request.
        deleteDownloadsSubject.flatMap { initialise().onErrorResumeNext(Observable.empty<Unit>()) }.compose(this::deleteInDrmAndConfirmWithSps)
                .subscribe()
    }

    private enum class AssetManagerState {
        NOT_INITIALISED, INITIALISING, INITIALISED
    }

    /**
     * Synchronized so two concurrent callers can't both see NOT_INITIALISED and start the asset
     * manager twice. Callers arriving during INITIALISING only wait.
     */
    @Synchronized
    override fun initialise(): Observable<Unit> {
        if (assetManagerStateSubject.value == AssetManagerState.NOT_INITIALISED) {
            assetManagerInitialisationErrorSubject.onNext(null)
            assetManagerStateSubject.onNext(AssetManagerState.INITIALISING)
            downloadAssetManager.setInitializationListener(this)
            downloadAssetManager.initialize()
        }

        // Completes after the first INITIALISED state or fails on a reported initialisation error,
        // whichever comes first.
        return assetManagerStateSubject
                .filter { it == AssetManagerState.INITIALISED }
                .map { Unit }
                .mergeWith(onInitialisationError())
                .first()
    }

    override fun getDownloads(): Observable<List<Download>> = initialise()
            .observeOn(ioScheduler)
            .flatMap {
                // Records marked for removal are hidden from callers even though they are still
                // stored.
                Single.just(downloadsStorage.getAllDownloads().filter { (state) -> !state.markedForRemoval }).toObservable()
            }

    override fun getDownloadState(downloadId: String): DownloadState {
        // Reads storage only and does not wait for initialisation. A missing record gives UNKNOWN.
        return downloadsStorage.getDownload(downloadId)?.state
                ?: DownloadState.UNKNOWN
    }

    override fun shutdown() {
        downloadAssetManager.release()
        downloadAssetManager.removeInitializationListener()
        // Resetting to NOT_INITIALISED lets the next initialise() call start the asset manager
        // again.
        assetManagerStateSubject.onNext(AssetManagerState.NOT_INITIALISED)
    }

    override fun requestDeleteDownloads(downloadIds: List<String>) {
        // States change on the calling thread. The executor then persists storage before firing
        // the delete subject, so the pipeline runs on saved state.
        downloadsStorage.getAllDownloads()
                .filter { downloadIds.contains(it.getDownloadId()) }
                .forEach { download ->
                    downloadsStorage.edit(download.getDownloadId())
                            ?.setState(DownloadState.READY_TO_DELETE)
                            ?.save()
                }
        downloadsExecutor.submit {
            downloadsStorage.save()
            deleteDownloadsSubject.onNext(Unit)
        }
    }

    override fun requestExpiryTimeUpdate(recordId: Long) {
        // Errors are swallowed by the empty handler. If no asset has this recordId, nothing
        // changes. The asset's metadata JSON gives the downloadId used to find the record.
        initialise().first()
                .subscribeOn(ioScheduler)
                .subscribe({
                    val downloadedAsset = downloadAssetManager.getDownloadedAsset(recordId)
                    if (downloadedAsset != null) {
                        downloadsStorage
                                .edit(gson.fromJson(downloadedAsset.customMetadataJSON, DownloadInfo::class.java).downloadId)
                                ?.setExpirationDate(downloadedAsset.expirationDate)
                                ?.commit()
                    }
                }, { })
    }

    /**
     * Emits when a delete is requested, not when the DRM or SPS deletion has finished.
     */
    override fun onDownloadsDeleted(): Observable<Unit> = deleteDownloadsSubject

    /**
     * DRM deletion runs on the computation scheduler and the SPS call runs on the IO scheduler.
     */
    private fun deleteInDrmAndConfirmWithSps(source: Observable<Unit>): Observable<Void> = source
            .observeOn(computationScheduler)
            .doOnNext { deleteDownloads() }
            .observeOn(ioScheduler)
            .flatMap { confirmDeletionsWithSps() }

    private fun deleteDownloads() {
        downloadsStorage.getAllDownloads()
                .filter { (state) -> state == DownloadState.READY_TO_DELETE }
                .forEach { download ->
                    if (downloadAssetManager.deleteAsset(download.recordId) || downloadAssetManager.getDownloadedAsset(download.recordId) == null) {
                        downloadsStorage.edit(download.getDownloadId())
                                ?.setState(DownloadState.DRM_DELETED)
                                ?.save()
                    }
                }
        downloadsStorage.save()
    }

    override fun confirmDeletionsWithSps(): Observable<Void> {
        val readyToDelete = downloadsStorage
                .getDownloadsInStates(DownloadState.DRM_DELETED, DownloadState.SPS_DELETING)

        // SPS is addressed by transaction id. Using a set collapses duplicates.
        val downloadIds = readyToDelete.map { it.spsTransactionId.toString() }.toSet()

        return if (downloadIds.isNotEmpty()) {
            // On success the records are removed. On failure they go back to DRM_DELETED for a
            // later retry, and the error becomes a null item so storage is saved and the stream
            // keeps going in both cases.
            doBatchUpdateDelete(downloadIds)
                    .doOnNext {
                        readyToDelete.forEach { downloadsStorage.delete(it.getDownloadId()) }
                    }
                    .doOnError {
                        readyToDelete.forEach { download ->
                            downloadsStorage.edit(download.getDownloadId())
                                    ?.setState(DownloadState.DRM_DELETED)
                                    ?.save()
                        }
                    }
                    .onErrorResumeNext(Observable.just(null))
                    .doOnNext { downloadsStorage.save() }
        } else {
            Observable.just(null)
        }
    }

    /**
     * For each id SPS reports as deleted, the first matching record that isn't already
     * READY_TO_DELETE is handled. A DRM_DELETED record only needs its local entry removed, while
     * any other state is marked READY_TO_DELETE so the following DRM step removes its asset.
     * Errors are swallowed so the deletion step still runs.
     */
    private fun synchroniseWithSps(): Observable<Unit> =
            getDeletedDownloads()
                    .flatMapIterable { it }
                    .doOnNext { remotelyDeletedId ->
                        downloadsStorage.getAllDownloads()
                                .firstOrNull { it.spsTransactionId == remotelyDeletedId && it.state != DownloadState.READY_TO_DELETE }
                                ?.let {
                                    if (it.state == DownloadState.DRM_DELETED) {
                                        downloadsStorage.delete(it.getDownloadId())
                                    } else {
                                        downloadsStorage.edit(it.getDownloadId())
                                                ?.setState(DownloadState.READY_TO_DELETE)
                                                ?.save()
                                    }
                                }
                    }
                    .toList()
                    .doOnNext { downloadsStorage.save() }
                    .map { Unit }
                    .onErrorResumeNext(Observable.just(Unit))

    override fun onInitializationFailed() {
        // The listener is removed and the state reset, so a later initialise() starts a fresh
        // attempt. The error emission fails the callers that are currently waiting.
        downloadAssetManager.removeInitializationListener()
        assetManagerInitialisationErrorSubject.onNext(Unit)
        assetManagerStateSubject.onNext(AssetManagerState.NOT_INITIALISED)
    }

    override fun onInitialized() {
        // Each asset's state is converted and paired with its parsed metadata. INITIALISED is only
        // published once the synchronizer emits, so waiting readers see synchronised storage.
        downloadAssetManager.downloadedAssetList
                .map { asset ->
                    Download(
                            state = downloadAssetManager.getAssetState(asset.recordId).toDownloadState(),
                            downloadInfo = gson.fromJson(asset.customMetadataJSON, DownloadInfo::class.java))
                }
                .let(storageSynchronizer::synchronize)
                .observeOn(computationScheduler)
                .subscribe {
                    assetManagerStateSubject.onNext(AssetManagerState.INITIALISED)
                }
    }

    // Emits an error once the asset manager reports a failed initialisation
    private fun onInitialisationError() =
            assetManagerInitialisationErrorSubject
                    .filter { it != null }
                    .flatMap { Observable.error<Unit>(IllegalStateException()) }
}
