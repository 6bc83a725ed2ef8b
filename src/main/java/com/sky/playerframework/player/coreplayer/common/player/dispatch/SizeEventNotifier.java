/*
 * Posts screen and video size changes to the handler's thread. There they are copied into a
 * VideoSize and sent through PlayerEventBroadcaster.onEvent to the broadcaster's listeners. There
 * is no suppression flag; only an empty listener list stops the post.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch;

import android.os.Handler;

import com.sky.playerframework.player.coreplayer.common.player.Size;
import com.sky.playerframework.player.coreplayer.common.player.VideoSize;

public class SizeEventNotifier {


    private PlayerEventBroadcaster broadcaster;
    private Handler handler;

    public SizeEventNotifier(PlayerEventBroadcaster broadcaster, Handler handler) {
        this.broadcaster = broadcaster;
        this.handler = handler;
    }

    public void notifySizeChanged(final Size screenSize, final Size videoSize) {

        if (broadcaster.size() > 0) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchSizeChanged(screenSize, videoSize);
                }
            });
        }
    }

    /**
     * Widths and heights are read when the runnable runs, not when it is posted, and a null Size
     * throws NullPointerException on the handler's thread.
     */
    private void dispatchSizeChanged(Size screenSize, Size videoSize) {
        VideoSize videoSizeInfo = new VideoSize();
        videoSizeInfo.setScreenSize(screenSize.getWidth(), screenSize.getHeight());
        videoSizeInfo.setVideoSize(videoSize.getWidth(), videoSize.getHeight());

        broadcaster.onEvent(videoSizeInfo);
    }

}
