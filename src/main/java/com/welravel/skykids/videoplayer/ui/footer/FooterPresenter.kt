/*
 * Disables the seek bar first. It then enables or disables the bar on every playback state by
 * asking the playback mode whether that state can be sought.
 */
package com.welravel.skykids.videoplayer.ui.footer

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.player.state.PlaybackMode
import com.welravel.skykids.videoplayer.VideoPlayerViewModel

/**
 * The player footer (play button and buddy seek bar): the seek bar takes drags only in the playback
 * states where the stream can be sought.
 */
class FooterPresenter(private val view: View, private val videoPlayerViewModel: VideoPlayerViewModel,
                      private val playbackMode: PlaybackMode) : BasePresenter() {

    interface View {
        fun setSeekEnabled(enabled: Boolean)
    }

    override fun onViewStarted() {
        // Off until the first state arrives, so no drag lands before the stream can be sought.
        view.setSeekEnabled(false)
        videoPlayerViewModel.onPlayerPlaybackStateChanged()
                .subscribe { view.setSeekEnabled(playbackMode.canSeek(it)) }
                .unsubscribeOnStop()
    }
}
