/*
 * A single callback that receives both the opened video's info and the parameters it was played
 * with.
 */
package com.welravel.skykids.videoplayer

import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams
import com.sky.playerframework.player.coreplayer.api.player.VideoInfo

/**
 * Told when the player opens a video.
 */
interface KidsPlayerListener {
    fun onVideoOpened(streamInfo: VideoInfo, playbackParams: PlaybackParams)
}
