/*
 * Resolves a player item to a playable URL. Downloaded episodes go straight to the DRM service,
 * first fetching a download token when the device is online. Streamed episodes fetch a VOD token,
 * get a stream URL and then start a heartbeat. The resolving and activated flags and the
 * inProgress subject let reset() arrive at any point: before activation it only defers, and the
 * teardown runs once the heartbeat first emits.
 */
package com.welravel.skykids.common.drm;

import com.welravel.skykids.common.sps.SpsRepository;
import com.welravel.skykids.player.DownloadedEpisode2;
import com.welravel.skykids.player.EpisodeItem;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.util.DeviceInfo;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class DefaultPlaybackResolver implements PlaybackResolver {

    private final SpsRepository sessionManager;
    private final DrmStreamingService drmManager;
    private final DeviceInfo config;
    /**
     * True marks a deferred reset. A new stream resolve waits until it holds false, and it starts
     * false so the first resolve proceeds at once.
     */
    private final BehaviorSubject<Boolean> inProgress = BehaviorSubject.create(false);

    private boolean resolving;
    private boolean activated;

    public DefaultPlaybackResolver(SpsRepository sessionManager, DrmStreamingService drmManager, DeviceInfo config) {
        resolving = false;
        activated = false;
        this.sessionManager = sessionManager;
        this.drmManager = drmManager;
        this.config = config;
    }

    @Override
    public Observable<String> resolvePlayback(final PlayerItem item) {
        if (item instanceof DownloadedEpisode2) {
            final DownloadedEpisode2 downloadedEpisode = (DownloadedEpisode2) item;
            if (config.isOnline()) {
                return sessionManager.getDownloadInitToken()
                        .flatMap(protectionTokens -> drmManager.getDownloadedStreamUrlOnline(downloadedEpisode, protectionTokens));
            } else {
                return drmManager.getDownloadedStreamUrl(downloadedEpisode);
            }
        } else {
            final PublishSubject<String> media = PublishSubject.create();
            // Set before the chain starts, so a reset() made while the URL is pending is only
            // deferred.
            resolving = true;
            inProgress
                    .filter(active -> !active)
                    .first()
                    .switchMap(active -> sessionManager.getVodTokenWithPin(item.getContentId()))
                    .switchMap(vodToken -> drmManager.getVodStreamUrl((EpisodeItem) item, vodToken))
                    .doOnError((Action1<Throwable>) throwable -> {
                        // Cleared before the error handler calls reset(), so that call takes the
                        // teardown branch instead of deferring again.
                        resolving = false;
                    })
                    .doOnNext(s -> {
                        media.onNext(s);
                    })
                    .switchMap(s -> waitForActivation())
                    .subscribe(success -> {
                                // Example: reset() during resolving pushed true. The first
                                // heartbeat sets activated in waitForActivation before reaching
                                // here, so this reset() stops playback and the heartbeat and
                                // pushes false.
                                if (inProgress.getValue()) {
                                    reset();
                                }
                                resolving = false;
                            },
                            throwable -> {
                                reset();
                                media.onError(throwable);
                            }

                    );
            return media;
        }
    }

    @Override
    public void reset() {
        // Before activation nothing is running yet, so the reset is only recorded; the resolve
        // chain performs the teardown once the heartbeat starts.
        if (resolving && !activated) {
            inProgress.onNext(true);
        } else {
            drmManager.stopPlayback();
            sessionManager.stopHeartbeat();
            activated = false;
            resolving = false;
            inProgress.onNext(false);
        }
    }

    private Observable<Boolean> waitForActivation() {
        return sessionManager.startHeartbeat()
                .doOnNext(i -> {
                    activated = true;
                });
    }
}
