/*
 * Coordinates DRM sideload downloads. Each request is stored as a NOT_INITIATED record. It then
 * gets a token and a location, which are built into DrmSideloadParams, and
 * triggerDownloadIfNecessary hands one parametrised record at a time to the Downloader. The
 * Downloader reports back through the DownloadEventListener callbacks, which run on
 * downloadsExecutor, update the stored record and publish on subjects that are exposed as
 * observables. Cancellation has two phases: records are marked READY_TO_CANCEL, cancelled in the
 * Downloader and set to DRM_CANCELLED, then confirmed through notifyDownloadCancelled with their
 * SPS transaction id and removed.
 */
package com.welravel.skykids.downloads

import android.util.Log
import com.welravel.skykids.downloads.exception.DrmDownloadException
import com.welravel.skykids.downloads.exception.ReadyToDeleteException
import com.welravel.skykids.downloads.exception.RemoveDownloadException
import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.model.DownloadInfo
import com.welravel.skykids.downloads.model.DownloadState
import com.welravel.skykids.downloads.model.DownloadToken
import com.welravel.skykids.downloads.model.getDownloadId
import com.welravel.skykids.downloads.sideload.toDownloadState
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sky.playerframework.player.coreplayer.api.download.DownloadErrorCode
import com.sky.playerframework.player.coreplayer.api.download.Downloader
import com.sky.playerframework.player.coreplayer.api.download.SideloadAssetInfo
import com.sky.playerframework.player.coreplayer.api.download.DownloadEventListener
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DownloadMetadata
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.DrmSideloadParams
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadParams
import com.sky.playerframework.player.coreplayer.drm.impl.sideload.SideloadState
import rx.Observable
import rx.Scheduler
import rx.functions.Func2
import rx.subjects.PublishSubject
import java.util.concurrent.ExecutorService

private const val TAG = "DrmDownloaderService"

/**
 * spsTokenProvider is keyed by assetId. The locationProvider string becomes the last
 * DrmSideloadParams argument, and notifyDownloadCancelled receives a stored transaction id.
 */
class DrmDownloaderService(
    private val spsTokenProvider: (String) -> Observable<DownloadToken>,
    private val locationProvider: () -> Observable<String>,
    private val notifyDownloadCancelled: (String) -> Observable<Void>,
    private val downloaderInterface: Downloader,
    private val downloadsStorage: DownloadsStorage,
    private val downloadsAssetManager: DownloadAssetManager,
    private val downloadsExecutor: ExecutorService,
    private val ioScheduler: Scheduler,
    computationScheduler: Scheduler,
    downloadsStorageSynchronizer: StorageSynchronizer
) : DownloaderService, DownloadEventListener {

    /**
     * The custom adapter decides the JSON form of DownloadInfo that startDownload embeds in the
     * sideload params.
     */
    private val gson: Gson = GsonBuilder().registerTypeAdapter(DownloadInfo::class.java, DownloadInfoTypeAdapter()).create()

    /**
     * These are PublishSubjects, so they do not replay, and anything emitted before a subscriber
     * attaches is lost to it.
     */
    private val assetCreatedSubject: PublishSubject<Unit> = PublishSubject.create()
    private val assetStateChangedSubject: PublishSubject<Download> = PublishSubject.create()
    private val cancelDownloadsSubject: PublishSubject<Unit> = PublishSubject.create()

    init {
        // Registering here routes every Downloader callback to the onDownload* overrides below.
        downloaderInterface.setObserver(this)

        // Once storage is synchronized, resume pending downloads and then handle every cancellation request
        downloadsStorageSynchronizer.onSynchronized()
            .doOnNext { startPendingDownloads() }
            .flatMap { cancelDownloadsSubject }
            .observeOn(computationScheduler)
            .doOnNext { cancelDownloads() }
            .observeOn(ioScheduler)
            .flatMap { confirmCancellationsWithSps() }
            .subscribe()
    }

    /**
     * Records are added on the caller's thread, so they are visible before the submitted task
     * runs.
     */
    override fun download(downloadInfos: List<DownloadInfo>) {
        downloadInfos.forEach { downloadsStorage.add(Download(state = DownloadState.NOT_INITIATED, downloadInfo = it)) }

        downloadsExecutor.submit {
            downloadsStorage.clear()

            val assetIds = downloadInfos.map { it.assetId }
            // Failed records for the same assets are sent to cancellation. FAILED_STARTING ones
            // are removed at once and the rest become READY_TO_CANCEL.
            requestCancelFailedDownloads(assetIds)

            // Only the records requested in this call are started; other NOT_INITIATED records
            // wait for startPendingDownloads.
            val downloadIds = downloadInfos.map { it.downloadId }
            val downloads = downloadsStorage.getAll()
                    .filter { downloadIds.contains(it.getDownloadId()) }

            downloads.forEach { startDownload(it.downloadInfo) }
        }
    }

    override fun onDownloadProgress(downloadId: String, asset: SideloadAssetInfo) {
        downloadsExecutor.submit {
            // For example, 512 of 2048 bytes gives 25. A totalSize of 0 yields NaN or Infinity,
            // which toInt turns into 0 or Int.MAX_VALUE.
            val progress = (asset.downloadedSize * 100.0f / asset.totalSize).toInt()
            Log.d(TAG, "Progress update: $progress%")

            downloadsStorage.edit(downloadId)
                    ?.setProgress(progress)
                    ?.apply()

            assetStateChangedSubject.onNext(downloadsStorage.getDownload(downloadId))
        }
    }

    override fun onAssetCreated() = assetCreatedSubject as Observable<Unit>

    override fun onDownloadStarted(downloadId: String, asset: SideloadAssetInfo, sideloadParams: SideloadParams) {
        downloadsExecutor.submit {
            // The cast requires DrmSideloadParams, and any other type throws inside the task
            // before storage is touched.
            Log.d(TAG, "Asset created: (${(sideloadParams as DrmSideloadParams).downloadMetadata.size})")

            // If cancellation was requested before the asset existed, the recordId is saved so
            // cancelDownloads can call cancelSideload, and a cancel pass is requested.
            downloadsStorage.getDownload(downloadId)
                    ?.takeIf { it.state == DownloadState.READY_TO_CANCEL }
                    ?.let {
                        downloadsStorage.edit(downloadId)
                                ?.setRecordId(asset.recordId)
                                ?.commit()
                        cancelDownloadsSubject.onNext(Unit)
                    }
                    ?: run {
                        downloadsStorage.edit(downloadId)
                                ?.setState(DownloadState.PENDING)
                                ?.setRecordId(asset.recordId)
                                ?.apply()

                        assetCreatedSubject.onNext(Unit)
                    }
        }
    }

    override fun onDownloadStateChanged(downloadId: String, asset: SideloadAssetInfo) {
        downloadsExecutor.submit {
            Log.d(TAG, "State changed: clientRef ($downloadId), state (${asset.downloadState.name})")

            // Records marked for removal are ignored, and failed states are not written here
            // because onDownloadError records them with an error.
            downloadsStorage.getDownload(downloadId)
                    ?.takeIf { it.state?.markedForRemoval == false }
                    ?.takeIf { asset.downloadState != SideloadState.FAILED && asset.downloadState != SideloadState.BOOKING_FAILED }
                    ?.let { download ->
                        downloadsStorage.edit(downloadId)?.also {
                            it.setState(asset.downloadState.toDownloadState())

                            // The COMPLETED state and expiry are committed before triggering, so
                            // the trigger reads the finished record when picking the next
                            // download.
                            if (asset.downloadState == SideloadState.COMPLETED) {
                                it.setExpiry(asset.expirationDate)
                                        .commit()

                                triggerDownloadIfNecessary()
                            }

                            it.apply()
                            assetStateChangedSubject.onNext(downloadsStorage.getDownload(downloadId))
                        }
                    }
        }
    }

    override fun onDownloadStateChanged() = assetStateChangedSubject as Observable<Download>

    override fun onDownloadError(downloadId: String, asset: SideloadAssetInfo?, downloadErrorCode: DownloadErrorCode, errorCode: Int, extendedErrorCode: Int) {
        downloadsExecutor.submit {
            Log.e(TAG, "Download failed: clientRef ($downloadId), downloadErrorCode ($downloadErrorCode), errorCode ($errorCode), extendedErrorCode ($extendedErrorCode)")

            downloadsStorage.edit(downloadId)?.also {
                // When no asset is reported, the download never got one, so FAILED_STARTING is
                // used.
                it.setState(asset?.downloadState?.toDownloadState() ?: DownloadState.FAILED_STARTING)
                        ?.setError(DrmDownloadException(downloadErrorCode))
                        ?.apply()
            }

            assetStateChangedSubject.onNext(downloadsStorage.getDownload(downloadId))
            // A failure lets the queue move on to the next parametrised record.
            triggerDownloadIfNecessary()
        }
    }

    override fun onDownloadsCancelled() = cancelDownloadsSubject as Observable<Unit>

    /**
     * FAILED_STARTING records have no asset to cancel and are dropped directly. Others wait as
     * READY_TO_CANCEL for cancelDownloads.
     */
    override fun requestCancelDownloads(downloadIds: List<String>) {
        downloadsStorage.getAll().filter { downloadIds.contains(it.getDownloadId()) }.forEach {
            if (it.state == DownloadState.FAILED_STARTING) {
                downloadsStorage.remove(it.getDownloadId())
            } else {
                downloadsStorage.edit(it.getDownloadId())
                        ?.setState(DownloadState.READY_TO_CANCEL)
                        ?.commit()
            }
        }

        downloadsExecutor.submit {
            downloadsStorage.clear()
            // This wakes the cancellation pipeline built in init, which runs cancelDownloads and
            // then the SPS confirmation.
            cancelDownloadsSubject.onNext(Unit)
            triggerDownloadIfNecessary()
        }
    }

    /**
     * Only records that never received params are restarted; records already holding params are
     * left for the trigger to enqueue.
     */
    private fun startPendingDownloads() {
        downloadsStorage.getAll()
                .filter { it.state == DownloadState.NOT_INITIATED && it.downloadParams == null }
                .forEach { startDownload(it.downloadInfo) }

        triggerDownloadIfNecessary()
    }

    /**
     * Pending cancellations are confirmed before the asset manager is initialised and a token is
     * fetched. The token is zipped with the location, and first() takes the first pair, so an
     * empty source reaches the error handler.
     */
    private fun startDownload(downloadInfo: DownloadInfo) {
        confirmCancellationsWithSps()
                .flatMap { downloadsAssetManager.initialise() }
                .flatMap { spsTokenProvider.invoke(downloadInfo.assetId) }
                .zipWith(locationProvider.invoke(), Func2<DownloadToken, String, Pair<DownloadToken, String>> { t1, t2 -> Pair(t1, t2) })
                .first()
                .observeOn(ioScheduler)
                .subscribeOn(ioScheduler)
                .subscribe(
                        {
                            // Argument order: token url, DownloadInfo JSON, metadata, token,
                            // contentId, transactionId, location.
                            val params = DrmSideloadParams(it.first.url
                                    , gson.toJson(downloadInfo, DownloadInfo::class.java)
                                    , downloadInfo.toDownloadMetadata()
                                    , it.first.token
                                    , it.first.contentId
                                    , it.first.transactionId
                                    , it.second)

                            // The transactionId stored here is what confirmCancellationsWithSps
                            // later sends to notifyDownloadCancelled.
                            downloadsStorage.edit(downloadInfo.downloadId)?.also { editor ->
                                editor.setParams(params)
                                        ?.setToken(it.first.transactionId)
                                        ?.apply()
                            }
                            triggerDownloadIfNecessary()
                        },
                        {
                            Log.e(TAG, "Error starting download for ${downloadInfo.title}. (${it.message})")

                            // Any error in the chain, whether from the token, the location, the
                            // asset manager or the SPS step, marks the record FAILED_STARTING.
                            downloadsStorage.edit(downloadInfo.downloadId)?.also { editor ->
                                editor.setState(DownloadState.FAILED_STARTING)
                                        ?.setError(it)
                                        ?.apply()
                            }

                            assetStateChangedSubject.onNext(downloadsStorage.getDownload(downloadInfo.downloadId))
                            triggerDownloadIfNecessary()
                        })
    }

    /**
     * Only records with a recordId reached the Downloader, so only they get cancelSideload. Every
     * READY_TO_CANCEL record becomes DRM_CANCELLED and awaits SPS confirmation.
     */
    private fun cancelDownloads() {
        downloadsStorage.getAll().filter { it.state == DownloadState.READY_TO_CANCEL }
                .forEach {
                    if (it.recordId != null) {
                        downloaderInterface.cancelSideload(it.downloadParams as SideloadParams?)
                    }

                    downloadsStorage.edit(it.getDownloadId())
                            ?.setState(DownloadState.DRM_CANCELLED)
                            ?.commit()
                }

        downloadsStorage.clear()
        triggerDownloadIfNecessary()
    }

    /**
     * Records without an SPS transaction id are skipped and keep their state. The merged list
     * emits once after every notification ends, and the empty case emits one null so callers'
     * flatMap chains still proceed.
     */
    private fun confirmCancellationsWithSps(): Observable<Void> =
            downloadsStorage.getByStates(DownloadState.DRM_CANCELLED, DownloadState.SPS_CANCELLING)
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        val observables = mutableListOf<Observable<Void>>()

                        it.forEach { download ->
                            download.spsTransactionId?.let { transactionId ->
                                val observable = notifyDownloadCancelled.invoke(transactionId)
                                        .doOnNext {
                                            // Removal happens only on an onNext; a notifier that
                                            // completes without emitting leaves the record in
                                            // place.
                                            downloadsStorage.remove(download.getDownloadId())
                                        }
                                        .doOnError { error ->
                                            onNotifyError(download, error)
                                        }
                                        .onErrorResumeNext { Observable.just(null) }

                                observables.add(observable)
                            }
                        }

                        Observable.merge(observables).toList().map { null }
                    } ?: Observable.just(null)


    /**
     * ReadyToDeleteException moves the record to READY_TO_DELETE, and RemoveDownloadException
     * drops it. Any other error leaves it DRM_CANCELLED, so a later confirmation pass retries it.
     */
    private fun onNotifyError(download: Download, throwable: Throwable) {
        when (throwable) {
            is ReadyToDeleteException -> downloadsStorage.edit(download.getDownloadId())
                    ?.setState(DownloadState.READY_TO_DELETE)
                    ?.apply()
            is RemoveDownloadException -> downloadsStorage.remove(download.getDownloadId())
            else -> downloadsStorage.edit(download.getDownloadId())
                    ?.setState(DownloadState.DRM_CANCELLED)
                    ?.apply()
        }
    }

    /**
     * Callers run on the executor, the io scheduler and the computation scheduler. Synchronizing
     * stops two of them from picking and enqueueing the same record.
     */
    @Synchronized
    private fun triggerDownloadIfNecessary() {
        val downloads = downloadsStorage.getAll()

        // Only one download runs at a time, and a pending cancellation blocks new starts until
        // cancelDownloads clears READY_TO_CANCEL.
        if (downloads.any { it.state.inProgress() || it.state == DownloadState.READY_TO_CANCEL }) {
            return
        }

        // The first record in storage order that is NOT_INITIATED and has params wins. For
        // example, of three such records only the first is set to START_REQUESTED and enqueued.
        downloads.filter { it.state == DownloadState.NOT_INITIATED && it.downloadParams != null }
                .firstOrNull()
                ?.also {
                    downloadsStorage.edit(it.getDownloadId())
                            ?.setState(DownloadState.START_REQUESTED)
                            ?.apply()

                    downloaderInterface.enqueueSideload(it.downloadParams)
                }
    }

    /**
     * requestCancelDownloads is called even with an empty list, which still submits a task that
     * publishes a cancel request.
     */
    private fun requestCancelFailedDownloads(assetIds: List<String>) {
        downloadsStorage.getAll()
                .filter { it.state.isFailed() && assetIds.contains(it.downloadInfo.assetId) }
                .map { it.getDownloadId() }
                .also { requestCancelDownloads(it) }
    }

    /**
     * Several metadata fields are reused to carry DownloadInfo values. For example, title holds
     * showTitle, synopsis holds title, pinLevel holds episodeNumber, and pinSetup holds
     * seriesNumber. Anything reading DownloadMetadata must use the same mapping.
     */
    private fun DownloadInfo.toDownloadMetadata(): DownloadMetadata {
        val downloadMetadata = DownloadMetadata()

        downloadMetadata.id = downloadId
        downloadMetadata.title = showTitle
        downloadMetadata.synopsis = title
        downloadMetadata.bitrate = bitRate.toInt()
        // onDownloadStarted logs this kilobyte size as the metadata size.
        downloadMetadata.size = sizeInKb
        downloadMetadata.setDuration(duration.toLong())
        downloadMetadata.maxRating = ageRating
        // The initiating location field carries the channel name.
        downloadMetadata.setInitiatingLocation(channelName)
        downloadMetadata.setPinLevel(episodeNumber)
        downloadMetadata.setPinSetup(seriesNumber)

        return downloadMetadata
    }

}
