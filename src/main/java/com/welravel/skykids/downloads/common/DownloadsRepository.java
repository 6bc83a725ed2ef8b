/*
 * Coordinates episode downloads across a persisted pending store, the DRM service that performs
 * them, and SPS, which issues tokens and records cancels and deletes. SpsRequestStore keeps the
 * SPS ids whose requests failed, so pendingSpsSync can retry them. Enqueuing stores episodes as
 * pending, runs those retries, then starts each download in turn: an SPS token goes to DRM,
 * success drops the pending entry, and failure marks it FAILED. Every DRM status change or
 * pending-store change rebuilds a map by asset id, used for state, expiry and deletion sync.
 * Deletion removes DRM files and either cancels or confirms the deletion in SPS.
 */
package com.welravel.skykids.downloads.common;

import static com.welravel.skykids.common.sps.SpsRepository.DownloadAction.CANCEL;
import static com.welravel.skykids.common.sps.SpsRepository.DownloadAction.DELETE;
import static com.welravel.skykids.util.Preconditions.checkArgument;
import static java.util.Collections.singletonList;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.analytics.DownloadEventParams;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.common.drm.DrmService;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.common.sps.SpsRepository;
import com.welravel.skykids.downloads.exception.ReadyToDeleteException;
import com.welravel.skykids.downloads.exception.RemoveDownloadException;
import com.welravel.skykids.prefs.KeyValueStore;
import com.google.gson.reflect.TypeToken;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayloadElement;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DownloadsRepository {

    private final SpsRepository spsService;
    private final DrmService drmManager;
    /**
     * Used only in enqueue, to record one analytics event per episode.
     */
    private final AnalyticsTracker scheduler;
    /**
     * Filters the combined download list in observeAllDownloads.
     */
    private final ChannelFilter viewMapper;
    /**
     * Turns a failed start into the ErrorModel stored on the pending download.
     */
    private final ErrorResolver errorMapper;
    private final AccountRepository accountRepository;
    private final ConfigRepository configRepository;
    /**
     * Current time in milliseconds: it stamps creationDate and is subtracted from expiry
     * timestamps in minutesUntilExpiry.
     */
    private final Func0<Long> timeProvider;
    /**
     * enqueue and synchroniseSpsDeletedDownloads subscribe their chains on this scheduler.
     */
    private final rx.Scheduler mainScheduler;

    /**
     * Cache of every pending and DRM download by asset id, rebuilt wholesale on each change. It
     * backs getDownloadState, isExpired, observeDownloads and synchroniseSpsDeletedDownloads. If
     * two downloads share an asset id, the one placed later in newest-first order, i.e. the older,
     * overwrites the other.
     */
    private final Map<String, Download> downloadsByAssetId = new HashMap<>();

    private final DownloadStore<PendingDownload> pendingStore;
    private final SpsRequestStore spsRequestStore;

    public DownloadsRepository(SpsRepository spsService, DrmService drmManager,
        AnalyticsTracker scheduler, KeyValueStore storage, ChannelFilter viewMapper,
        ErrorResolver errorMapper, AccountRepository accountRepository,
        ConfigRepository configRepository, Func0<Long> timeProvider, rx.Scheduler mainScheduler) {

        this.spsService = spsService;
        this.drmManager = drmManager;
        this.scheduler = scheduler;
        this.viewMapper = viewMapper;
        this.errorMapper = errorMapper;
        this.accountRepository = accountRepository;
        this.configRepository = configRepository;
        this.timeProvider = timeProvider;
        this.mainScheduler = mainScheduler;
        // The anonymous TypeToken subclass keeps the generic Set<PendingDownload> type at runtime,
        // so Gson can build PendingDownload elements.
        pendingStore = new DownloadStore<>(storage, "PENDING_KEY", new TypeToken<Set<PendingDownload>>() {
        }.getType());

        spsRequestStore = new SpsRequestStore(storage);
        resumePendingDownloads();

        // startWith(null) forces one rebuild on subscription. The map therefore reflects the
        // resume above, even though store events emitted before this subscriber existed never
        // reach it.
        assetIdUpdates()
            .startWith(Observable.just((String) null))
            .subscribe(new Action1<String>() {
                @Override
                public void call(String ignored) {
                    // Clearing first drops entries for downloads that have left both sources.
                    downloadsByAssetId.clear();
                    for (Download download : getAllDownloads()) {
                        String assetId = download.getDownloadInfo().getAssetId();
                        downloadsByAssetId.put(assetId, download);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    timber.log.Timber.e(throwable, "DownloadsRepository: Error updating asset id map");
                }
            });
    }

    private void resumePendingDownloads() {
        // Failed pending downloads stay in the store but are not restarted here.
        final List<PendingDownload> pendingDownloads = pendingStore.getActiveDownloads();
        // Reversing newestFirst restarts the oldest request first. For example, creation times 100
        // and 200 start in that order, and equal times go by title from A to Z, ignoring case.
        Collections.sort(pendingDownloads, Collections.reverseOrder(newestFirst));
        // Stored SPS retries run first. The sync emits one value when done, which flatMapIterable
        // expands into the download list. An error from a retried SPS request ends the chain
        // before any download starts, and is only logged.
        pendingSpsSync()
            .flatMapIterable(new Func1<Void, List<PendingDownload>>() {
                @Override
                public List<PendingDownload> call(Void ignored) {
                    return pendingDownloads;
                }
            })
            .concatMap(new Func1<PendingDownload, Observable<?>>() {
                @Override
                public Observable<?> call(PendingDownload download) {
                    // concatMap starts one download at a time, waiting for each token and DRM
                    // call. startDownload swallows its own errors, so one failure does not stop
                    // the rest.
                    return startDownload(download);
                }
            })
            .subscribe(rx.functions.Actions.empty(), new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    timber.log.Timber.e(throwable, "Failed to initiate download");
                }
            });
    }

    private Observable<String> assetIdUpdates() {
        return drmManager.onDownloadStatusChanged()
            .mergeWith(pendingStore.assetIdChanges());
    }

    public Observable<Download> observeDownloads() {
        // Status and store changes are turned into downloads looked up in the map; progress
        // updates from DRM are merged in directly, without the map.
        return assetIdUpdates()
            .filter(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String assetId) {
                    // clear emits null to signal a full reset; it names no asset, so it is dropped
                    // here.
                    return assetId != null;
                }
            })
            .map(new Func1<String, Download>() {
                @Override
                public Download call(String assetId) {
                    // Reads the shared map as it stands when the id arrives, so the result can be
                    // null when no download for that asset is present.
                    return getDownloadsByAssetId().get(assetId);
                }
            })
            .mergeWith(drmManager.onDownloadProgressChanged());
    }

    private Observable<DrmDownload> startDownload(final PendingDownload download) {
        final DownloadInfo info = download.getDownloadInfo();
        // Each download needs its own SPS token before DRM can start it with the same info.
        return spsService.getDownloadToken(info.getAssetId())
            .flatMap(downloadToken -> drmManager.downloadEpisode(downloadToken, info))
            .doOnNext(new Action1<DrmDownload>() {
                @Override
                public void call(DrmDownload ignored) {
                    // Once DRM accepts the download, the pending entry goes. The removal also
                    // emits the asset id, which rebuilds the map.
                    pendingStore.remove(download);
                }
            })
            .doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable error) {
                    // The error is recorded here and then replaced by an empty result further
                    // down, so the caller's concatMap moves on to the next download.
                    ErrorModel errorToShow = errorMapper.resolve(error);
                    // Setting a reason turns the state to FAILED, so getActiveDownloads skips it
                    // on the next resume.
                    download.setFailureReason(errorToShow);
                    // Saves and emits the asset id; when this same object is already in the set,
                    // the save writes out its new failure reason.
                    pendingStore.add(download);
                }
            })
            .onErrorResumeNext(Observable.<DrmDownload>empty());
    }

    public void enqueue(Show show, List<Episode> episodes) {

        final List<PendingDownload> downloads = new ArrayList<>();
        for (Episode episode : episodes) {
            // Every episode is checked and its info built before anything goes into the pending
            // store.
            checkArgument(episode.isDownloadable(), "Episode not downloadable");
            // State comes from the map; an unknown asset counts as DOWNLOADABLE.
            DownloadState2 state = getDownloadState(episode.getAssetId());
            checkArgument(!state.isSavedOrSaving(), "Episode is already downloading or downloaded: " + state);

            // Size starts at 0 and the SPS transaction id at null. The creation time from
            // timeProvider fixes the download's place in newest-first order.
            final DownloadInfo downloadInfo = new DownloadInfo(episode, show,
                accountRepository.getHouseholdId(), timeProvider.call(),
                configRepository.getBootstrapConfig().getDownloadsBitrate(), 0, episode.getDuration());

            downloads.add(new PendingDownload(downloadInfo));
        }

        // Stored before any network call, so a batch that never reached DRM is persisted and can
        // be resumed by the constructor after a restart.
        pendingStore.addAll(downloads);

        pendingSpsSync()
            .flatMapIterable(new Func1<Void, List<PendingDownload>>() {
                @Override
                public List<PendingDownload> call(Void ignored) {
                    return downloads;
                }
            })
            .subscribeOn(mainScheduler)
            .doOnNext(new Action1<PendingDownload>() {
                @Override
                public void call(PendingDownload pendingDownload) {
                    // One analytics event per episode, recorded as the list is emitted after the
                    // SPS retries finish, ahead of concatMap starting each download.
                    scheduler.trackDownload(DownloadEventParams.fromDownload(pendingDownload));
                }
            })
            .concatMap(new Func1<PendingDownload, Observable<?>>() {
                @Override
                public Observable<?> call(PendingDownload download) {
                    return startDownload(download);
                }
            })
            .subscribe(rx.functions.Actions.empty(), new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    timber.log.Timber.e(throwable, "Failed to initiate download");
                }
            });
    }

    /**
     * Merges DRM and pending downloads and sorts them newest first; an asset present in both
     * appears twice.
     */
    private List<Download> getAllDownloads() {
        List<Download> downloads = new ArrayList<>();
        downloads.addAll(drmManager.getDownloads());
        downloads.addAll(pendingStore.getDownloads());
        Collections.sort(downloads, newestFirst);
        return downloads;
    }

    public Observable<List<Download>> observeAllDownloads() {
        // startWith makes each subscriber get the current list at once, instead of waiting for the
        // first change.
        return assetIdUpdates()
            .startWith(Observable.just((String) null))
            .map(new Func1<String, List<Download>>() {
                @Override
                public List<Download> call(String ignored) {
                    List<Download> downloads = getAllDownloads();
                    return viewMapper.filterDownloads(downloads);
                }
            });
    }

    public void deleteDownload(Download download) {
        deleteDownloads(singletonList(download))
            .subscribe(rx.functions.Actions.empty(),
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        timber.log.Timber.e(error, "deleteDownload:");
                    }
                });
    }

    public Observable<Void> deleteDownloads(List<Download> downloads) {
        // Pending entries are removed right away, even if the returned Observable is never
        // subscribed.
        for (Download download : downloads) {
            if (download instanceof PendingDownload) {
                pendingStore.remove(download);
            }
        }

        // A cold Observable over the list: each of the three helpers iterates it independently.
        Observable<DrmDownload> drmDownloads = Observable.from(downloads)
            .filter(new Func1<Download, Boolean>() {
                @Override
                public Boolean call(Download download) {
                    return download instanceof DrmDownload;
                }
            })
            .cast(DrmDownload.class);

        // zip emits once every helper has produced an item. Each helper ends with
        // defaultIfEmpty(null), so an empty selection still yields an item instead of completing
        // the zip with none.
        return Observable.zip(
            deleteFromDrm(drmDownloads),
            cancelInSps(drmDownloads),
            deleteFromSps(drmDownloads),
            (ignored, ignored2, ignored3) -> null
        );
    }

    /**
     * Deletes run one after another. Each error is logged and replaced by an empty result, so one
     * failed delete neither stops the others nor fails the zip.
     */
    private Observable<Void> deleteFromDrm(Observable<DrmDownload> drmDownloads) {
        return drmDownloads
            .concatMap(new Func1<DrmDownload, Observable<Void>>() {
                @Override
                public Observable<Void> call(final DrmDownload drmDownload) {
                    return drmManager.deleteDownload(drmDownload)
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                timber.log.Timber.e(throwable, "deleteFromDrm: deleting from drm");
                            }
                        })
                        .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(Throwable ignored) {
                                return Observable.empty();
                            }
                        });
                }
            })
            .defaultIfEmpty((Void) null);
    }

    /**
     * Downloads that can no longer be cancelled get their deletion confirmed in SPS as one batch.
     * cancelInSps handles the cancellable rest, so each DRM download goes to exactly one of the
     * two.
     */
    private Observable<Void> deleteFromSps(Observable<DrmDownload> drmDownloads) {
        return drmDownloads
            .filter(new Func1<DrmDownload, Boolean>() {
                @Override
                public Boolean call(DrmDownload drmDownload) {
                    return !drmDownload.getDownloadState().isCancellable();
                }
            })
            .map(new Func1<DrmDownload, String>() {
                @Override
                public String call(DrmDownload drmDownload) {
                    return drmDownload.getDownloadInfo().getSpsTransactionId();
                }
            })
            .toList()
            .switchMap(new Func1<List<String>, Observable<Void>>() {
                @Override
                public Observable<Void> call(List<String> spsIds) {
                    // toList emits one list even when nothing passed the filter. For an empty list
                    // deleteSpsIds returns empty, and defaultIfEmpty then supplies the item zip
                    // needs.
                    return deleteSpsIds(spsIds);
                }
            })
            .defaultIfEmpty((Void) null);
    }

    private Observable<Void> cancelInSps(Observable<DrmDownload> drmDownloads) {
        return drmDownloads
            .filter(new Func1<DrmDownload, Boolean>() {
                @Override
                public Boolean call(DrmDownload drmDownload) {
                    return drmDownload.getDownloadState().isCancellable();
                }
            })
            .map(new Func1<DrmDownload, String>() {
                @Override
                public String call(DrmDownload drmDownload) {
                    return drmDownload.getDownloadInfo().getSpsTransactionId();
                }
            })
            .toList()
            .switchMap(new Func1<List<String>, Observable<Void>>() {
                @Override
                public Observable<Void> call(List<String> strings) {
                    return cancelSpsIds(strings);
                }
            })
            .defaultIfEmpty((Void) null);
    }

    /**
     * Fetches the ids SPS reports as deleted and matches them to local downloads. For each DRM
     * match, it deletes the files and confirms the deletion back to SPS.
     */
    public void synchroniseSpsDeletedDownloads() {
        Observable<DrmDownload> drmDownloads = spsService.getDeletedDownloads()
            .flatMap(new Func1<List<SpsGetDLResponsePayloadElement>, Observable<SpsGetDLResponsePayloadElement>>() {
                @Override
                public Observable<SpsGetDLResponsePayloadElement> call(List<SpsGetDLResponsePayloadElement> list) {
                    return Observable.from(list);
                }
            })
            .map(new Func1<SpsGetDLResponsePayloadElement, Download>() {
                @Override
                public Download call(SpsGetDLResponsePayloadElement element) {
                    // SPS content ids are looked up as asset ids. A miss gives null, which the
                    // filter below drops along with pending downloads.
                    return downloadsByAssetId.get(element.getContentId());
                }
            })
            .filter(new Func1<Download, Boolean>() {
                @Override
                public Boolean call(Download download) {
                    return download != null && download instanceof DrmDownload;
                }
            })
            .cast(DrmDownload.class);

        // No cancel step here: matched downloads are only deleted from DRM and confirmed as
        // deleted in SPS.
        Observable.zip(deleteFromDrm(drmDownloads), deleteFromSps(drmDownloads), (ignored, ignored2) -> null)
            .subscribeOn(mainScheduler)
            .subscribe(rx.functions.Actions.empty(), new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    timber.log.Timber.e(throwable, "synchroniseSpsDeletedDownloads: confirming sps delete");
                }
            });
    }

    private Observable<Void> deleteSpsIds(List<String> spsIds) {
        if (!spsIds.isEmpty()) {
            // The set drops repeated ids before the single batch request.
            final Set<String> set = new HashSet<>(spsIds);

            return spsService.confirmDeletedDownloads(set)
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void ignored) {
                        // On success only the ids in this batch are removed from the delete store.
                        for (String spsId : set) {
                            spsRequestStore.remove(spsId, DELETE);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the whole batch is stored for the DELETE retry in
                        // pendingSpsSync; the error still reaches the caller.
                        spsRequestStore.addAll(set, DELETE);
                    }
                });
        } else {
            return Observable.empty();
        }
    }

    private Observable<Void> cancelSpsIds(List<String> spsIds) {
        if (!spsIds.isEmpty()) {
            // Unlike deletes, each id gets its own cancel request, so success and retry
            // bookkeeping happens per id.
            List<Observable<Void>> cancelRequests = new ArrayList<>();

            for (final String spsId : spsIds) {
                Observable<Void> cancelRequest = spsService.cancelDownload(spsId)
                    .doOnNext(new Action1<Void>() {
                        @Override
                        public void call(Void ignored) {
                            spsRequestStore.remove(spsId, CANCEL);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            // Ready-to-delete and remove errors are not retried; other failures
                            // queue a cancel retry.
                            if (!(error instanceof ReadyToDeleteException) && !(error instanceof RemoveDownloadException)) {
                                spsRequestStore.add(spsId, CANCEL);
                            }
                        }
                    });
                cancelRequests.add(cancelRequest);
            }

            // merge subscribes to all cancels together, and toList waits for every one, folding
            // them into one null. An error from any cancel ends the merged result with that error.
            return Observable.merge(cancelRequests)
                .toList()
                .map(new Func1<List<Void>, Void>() {
                    @Override
                    public Void call(List<Void> ignored) {
                        return null;
                    }
                });
        } else {
            return Observable.empty();
        }
    }

    private DownloadState2 getDownloadState(String assetId) {
        Download download = downloadsByAssetId.get(assetId);
        // No entry means no download exists for the asset, so it counts as DOWNLOADABLE.
        return download == null ? DownloadState2.DOWNLOADABLE : download.getDownloadState();
    }

    public boolean isExpired(String assetId) {
        Download download = downloadsByAssetId.get(assetId);
        // Only DRM downloads can expire. Because minutesUntilExpiry truncates, a download counts
        // as expired from one full minute past expiry: 30 seconds past gives 0 and is not expired,
        // while 90 seconds past gives -1 and is expired.
        return download != null && download instanceof DrmDownload && minutesUntilExpiry((DrmDownload) download) < 0;
    }

    private long minutesUntilExpiry(DrmDownload drmDownload) {
        // toMinutes truncates toward zero, so -119000 ms becomes -1. An expiry of 0, from a failed
        // date parse, gives a large negative value, so such a download counts as expired.
        return TimeUnit.MILLISECONDS.toMinutes(drmDownload.getExpiryDate() - timeProvider.call());
    }

    // Retries the SPS cancel and delete requests stored after earlier failures
    private Observable<Void> pendingSpsSync() {
        // Cancels are retried before deletes. reduce with a seed emits exactly one null after both
        // finish, even with nothing to retry, and callers expand that single value into their
        // download lists.
        return processSpsAction(CANCEL)
            .concatWith(processSpsAction(DELETE))
            .reduce((Void) null, (ignored1, ignored2) -> null)
            .map(new Func1<Void, Void>() {
                @Override
                public Void call(Void ignored) {
                    return null;
                }
            });
    }

    private Observable<Void> processSpsAction(SpsRepository.DownloadAction action) {
        // The ids are read when this is called, so pendingSpsSync reads both the cancel and the
        // delete sets before any request goes out.
        Set<String> elements = spsRequestStore.getIds(action);
        return action == CANCEL ? cancelSpsIds(new ArrayList<>(elements)) : deleteSpsIds(new ArrayList<>(elements));
    }

    public void deleteExpiredDownloads() {

        // Only fully downloaded copies are checked for expiry here.
        final Observable<DrmDownload> drmDownloads = Observable.from(drmManager.getDownloads()).filter(new Func1<DrmDownload, Boolean>() {
            @Override
            public Boolean call(DrmDownload download) {
                DownloadState2 downloadState = download.getDownloadState();
                return downloadState == DownloadState2.DOWNLOADED && minutesUntilExpiry(download) < 0;
            }
        });

        Observable.zip(deleteFromDrm(drmDownloads), deleteFromSps(drmDownloads), (aVoid, aVoid2) -> null)
            .subscribe(rx.functions.Actions.empty(), new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                timber.log.Timber.e(throwable, "deleteExpiredDownloads: error deleting from drm");
            }
        });
    }

    public Map<String, Download> getDownloadsByAssetId() {
        return downloadsByAssetId;
    }

    public void deleteInvalidDownloads() {
        List<Download> allDownloads = getAllDownloads();
        // Only the newest download's household id is compared with the signed-in account. A
        // mismatch wipes everything: the pending store is cleared, and every DRM download is
        // deleted and either cancelled or confirmed as deleted in SPS.
        if (!allDownloads.isEmpty() && !allDownloads.get(0).getDownloadInfo().getHouseholdId().equals(accountRepository.getHouseholdId())) {
            pendingStore.clear();
            Observable<DrmDownload> drmDownloads = Observable.from(drmManager.getDownloads());
            Observable.zip(deleteFromDrm(drmDownloads), cancelInSps(drmDownloads), deleteFromSps(drmDownloads),
                (aVoid, aVoid2, aVoid3) -> null).subscribe(rx.functions.Actions.empty(), new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                    timber.log.Timber.e(throwable, "deleteInvalidDownloads: error deleting from drm");
                }
            });
        }
    }

    /**
     * Orders by creationDate descending; equal times fall back to title, case-insensitive, Z
     * before A. For example, 200 comes before 100, and at equal times "b" comes before "a".
     */
    private final Comparator<? super Download> newestFirst = new Comparator<Download>() {
        @Override
        public int compare(Download left, Download right) {
            long rightCreationDate = right.getDownloadInfo().getCreationDate();
            long leftCreationDate = left.getDownloadInfo().getCreationDate();

            // Comparing instead of subtracting keeps a large long difference from being cut down
            // to an int with the wrong sign.
            int result = (rightCreationDate < leftCreationDate) ? -1 :
                    (rightCreationDate == leftCreationDate) ? 0 : 1;

            return (result == 0) ?
                right.getDownloadInfo().getTitle().compareToIgnoreCase(left.getDownloadInfo().getTitle()) :
                result;
        }
    };

    /** Every download, pending and DRM, newest first (the count the home screen reports). */
    public List<Download> getDownloads() {
        return getAllDownloads();
    }
}
