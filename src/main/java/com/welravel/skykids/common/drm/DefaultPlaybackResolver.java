package com.welravel.skykids.common.drm;

import com.welravel.skykids.common.sps.SpsRepository;
import com.welravel.skykids.player.DownloadedEpisode2;
import com.welravel.skykids.player.EpisodeItem;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.util.DeviceInfo;

import f.Observable;
import f.c.Action1;
import f.i.BehaviorSubject;
import f.i.b_2;

/**
 * Downloads resolve directly. VOD is serialised through inProgress, so a new resolve waits until
 * the previous one has been reset.
 */
public class DefaultPlaybackResolver implements PlaybackResolver {

    private final SpsRepository sessionManager;
    private final DrmStreamingService drmManager;
    private final DeviceInfo config;
    private final BehaviorSubject<Boolean> inProgress = BehaviorSubject.e(false);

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
                return sessionManager.getDownloadInitToken2()
                        .c(protectionTokens -> drmManager.getDownloadedStreamUrlOnline(downloadedEpisode, protectionTokens));
            } else {
                return drmManager.getDownloadedStreamUrl(downloadedEpisode);
            }
        } else {
            final b_2<String> media = b_2.r();
            resolving = true;
            // Waits for the first false value of inProgress, that is, until no earlier playback is
            // still active.
            inProgress
                    .b(active -> !active)
                    .i()
                    .i(active -> sessionManager.getVodTokenWithPin(item.getContentId()))
                    .i(vodToken -> drmManager.getVodStreamUrl((EpisodeItem) item, vodToken))
                    .a((Action1<Throwable>) throwable -> {
                        resolving = false;
                    })
                    .b(s -> {
                        media.a(s);
                    })
                    .i(s -> waitForActivation())
                    .i()
                    .a(success -> {
                                // Runs the reset that was deferred, if reset was called while the
                                // resolve was still in progress.
                                if (inProgress.t()) {
                                    reset();
                                }
                                resolving = false;
                            },
                            throwable -> {
                                reset();
                                media.a(throwable);
                            }

                    );
            return media;
        }
    }

    @Override
    public void reset() {
        // While resolving and before the heartbeat has started, this only marks the playback as in
        // progress, and teardown is left to the pipeline.
        if (resolving && !activated) {
            inProgress.a(true);
        } else {
            drmManager.stopPlayback();
            sessionManager.stopHeartbeat();
            activated = false;
            resolving = false;
            inProgress.a(false);
        }
    }

    private Observable<Boolean> waitForActivation() {
        return sessionManager.startHeartbeat()
                .b(i -> {
                    activated = true;
                });
    }
}
