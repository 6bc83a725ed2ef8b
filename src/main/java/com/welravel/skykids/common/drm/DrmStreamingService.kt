/*
 * Declares the playback side of the DRM contract with defaults: URL lookups return an empty
 * Observable that completes without a URL, while stopPlayback and setConvivaUserId do nothing.
 */
package com.welravel.skykids.common.drm

import com.welravel.skykids.common.sps.ProtectionDetails as SpsToken
import com.welravel.skykids.common.sps.VodToken
import com.welravel.skykids.player.DownloadedEpisode2 as DownloadVideoItem
import com.welravel.skykids.player.EpisodeItem as StreamedVideoItem
import rx.Observable

interface DrmStreamingService {

    fun stopPlayback() {}

    /**
     * Callers relying on the default receive completion with no URL to play.
     */
    fun getVodStreamUrl(videoItem: StreamedVideoItem, vodToken: VodToken): Observable<String>{
        return Observable.empty()
    }

    fun getDownloadedStreamUrlOnline(videoItem: DownloadVideoItem, spsToken: SpsToken): Observable<String> {
        return Observable.empty()
    }

    fun getDownloadedStreamUrl(videoItem: DownloadVideoItem): Observable<String> {
        return Observable.empty()
    }

    fun setConvivaUserId(convivaUserId: String) {}
}
