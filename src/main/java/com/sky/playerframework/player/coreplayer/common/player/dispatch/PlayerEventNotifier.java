/*
 * Forwards player notifications to a PlayerEventDispatcher, mostly by posting a Runnable to the
 * given Handler so that listener callbacks run on that handler's thread in the order they were
 * posted. A suppressed flag silences most deliveries. It is checked when posting and again when
 * dispatchState and dispatchCompletion run. Custom events ignore the flag, and failover URLs are
 * delivered only while it is set. Most notify methods also skip posting when the dispatcher
 * reports no listeners. The error, progress and failover paths run synchronously on the caller's
 * thread, and cancelPending drops whatever is still queued.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch;

import android.os.Handler;
import android.util.Log;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetadata;
import com.sky.playerframework.player.coreplayer.common.player.BufferInfo;
import com.sky.playerframework.player.coreplayer.common.player.Size;
import com.sky.playerframework.player.coreplayer.common.player.VariantInfo;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;

import java.util.List;

/**
 * Kind of Facade for notifying listeners ( on UI thread ) about various player events.
 */
public class PlayerEventNotifier {

    /**
     * Receives every callback; its size() is read as the listener count so that work is skipped
     * when nothing is registered.
     */
    private PlayerEventDispatcher listeners;
    /**
     * Its looper thread runs every posted runnable, and cancelPending clears this same handler's
     * queue.
     */
    private Handler handler;
    /**
     * True silences most deliveries, reverses the failover check and leaves custom events
     * untouched.
     */
    private boolean suppressed = false;

    /**
     * Both arguments are stored as given with no null check, so a null dispatcher fails at its
     * first size() call.
     */
    public PlayerEventNotifier(PlayerEventDispatcher listeners, Handler handler) {
        this.listeners = listeners;
        this.handler = handler;
    }

    /**
     * Affects later notify calls and also runnables already queued, because dispatchState and
     * dispatchCompletion read the flag again when they run.
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }


    /**
     * Logs first, then queues a single runnable so that the OPENED state, the VariantInfo and the
     * params change reach listeners back to back, in that order.
     */
    public void notifyContentOpened(final PlaybackParams previous, final PlaybackParams current, final int totalDuration
            , final int videoTracksCount, final Size size, final List<Integer> bitrates) {
        if (!suppressed && listeners.size() > 0) {
            Log.d("SPF_PLAYER", "Content Info duration is" + totalDuration);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // dispatchState checks suppression again at run time. If suppression was
                    // switched on after posting, OPENED is dropped while the two calls below still
                    // run.
                    dispatchState(PlaybackEvent.OPENED);
                    dispatchContentInfo(current, totalDuration, videoTracksCount, size, bitrates);
                    dispatchTrackSwitch(previous, current);
                }
            });
        }
    }


    /**
     * Listeners get the PLAYING state, followed by onPlaying.
     */
    public void notifyPlayStarted() {
        if (!suppressed && listeners.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchState(PlaybackEvent.PLAYING);
                    dispatchPlaying();
                }
            });
        }
    }


    /**
     * Not gated by suppression, so custom events keep flowing while suppressed; the listener count
     * is checked here and again when the runnable runs.
     */
    public void notifyCustomEvent(final EventData event) {
        if (listeners.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchCustomEvent(event);
                }
            });
        }
    }

    /**
     * Sends the same PLAYING state as play start, but follows it with onVideoResumed instead of
     * onPlaying.
     */
    public void notifyResumed() {
        if (!suppressed && listeners.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchState(PlaybackEvent.PLAYING);
                    dispatchResumed();
                }
            });
        }
    }

    /**
     * Posts even when suppressed or with no listeners. dispatchCompletion applies both checks when
     * the runnable runs, so the flag's value at that moment decides.
     */
    public void notifyCompletion(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchCompletion(position);
            }
        });
    }

    /**
     * With paused true, listeners get BUFFERING_END followed by PAUSED and a paused callback;
     * with false they get BUFFERING_END followed by PLAYING.
     */
    public void notifyBufferingEnded(final boolean paused) {
        if (!suppressed && listeners.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchState(PlaybackEvent.BUFFERING_END);
                    if (paused) {
                        dispatchState(PlaybackEvent.PAUSED);
                        dispatchPaused();
                    } else {
                        dispatchState(PlaybackEvent.PLAYING);
                    }
                }
            });
        }
    }

    /**
     * Every state goes to onPlaybackEvent, and PAUSED, STOPPED and CLOSED also get a follow-up
     * callback; for example STOPPED gives onPlaybackEvent(STOPPED) followed by onComplete().
     */
    public void notifyStateChanged(final PlaybackEvent state) {
        if (!suppressed && listeners.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchState(state);

                    // A null state throws NullPointerException from this switch on the handler's
                    // thread, since this runnable catches nothing.
                    switch (state) {
                        case PAUSED:
                            dispatchPaused();
                            break;
                        case STOPPED:
                            dispatchStopped();
                            break;
                        case CLOSED: {
                            dispatchClosed();
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Unlike the state and content runnables, this one catches any Throwable a listener throws and
     * prints it, so the failure does not escape into the handler's looper.
     */
    public void notifyTimedMetadata(final TimedMetadata metadata) {
        if (!suppressed && listeners.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dispatchTimedMetadata(metadata);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
        }
    }

    public void notifyBufferUpdate(final int bufferStart, final int bufferEnd,
                                   final int position, final int percentage) {
        // Logs at verbose level on every call, even when nothing will be delivered.
        Log.v("SPF_PLAYER", "notifyListenersOfBufferUpdateOnUiThread() called with: bufferStart = [" + bufferStart + "], bufferEnd = [" + bufferEnd + "], currentPosition = [" + position + "], progressInPercent = [" + percentage + "]");
        if (!suppressed && listeners.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dispatchBufferUpdate(bufferStart, bufferEnd, position, percentage);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
        }
    }

    public void notifyCurrentTime(final int position) {
        Log.v("SPF_PLAYER", "notifyListenersOfCurrentTimeUpdateOnUiThread() called with: currentPosition = [" + position + "]");
        // Without braces, this if guards only the post statement below; the position reaches
        // listeners through onSeekComplete.
        if (!suppressed && listeners.size() > 0)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        dispatchCurrentTime(position);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
    }

    /**
     * Reaches the dispatcher as onStopped, with no argument.
     */
    public void notifyLowBandwidth() {
        Log.d("SPF_PLAYER", "notifyListenersOfVideoStreamingOnLowBandwidthOnUiThread()");
        if (!suppressed && listeners.size() > 0)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dispatchLowBandwidth();
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
    }

    /**
     * Reaches the dispatcher as onPaused, with no argument.
     */
    public void notifySignalLost() {
        Log.d("SPF_PLAYER", "notifyListenersOfVideoSignalLostOnUiThread()");
        if (!suppressed && listeners.size() > 0)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dispatchSignalLost();
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
    }

    /**
     * The flag reaches listeners through forwardAudioMuted, which passes it to onBufferingChanged.
     */
    public void notifyAudioMuted(final boolean audioMuted) {
        Log.d("SPF_PLAYER", "notifyListenersOfAudioStatusChangedOnUiThread() called with: isAudioMuted = [" + audioMuted + "]");
        if (!suppressed && listeners.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        forwardAudioMuted(audioMuted);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The bitrate reaches listeners through onVideoTrackChanged.
     */
    public void notifyBitrateChanged(final int newBitrate) {
        Log.d("SPF_PLAYER", "notifyListenersOfBitrateChangedOnUiThread() called with: bitrate = [" + newBitrate + "]");
        if (!suppressed && listeners.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dispatchBitrate(newBitrate);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Checks only the listener count again, which may have dropped to zero since posting; custom
     * events never consult suppression.
     */
    private void dispatchCustomEvent(EventData event) {
        if (listeners.size() > 0) {
            listeners.onEventData(event);
        }
    }

    /**
     * Delivers only while suppressed, the inverse of every other check here: failover URLs are
     * tried only in failover mode, which suppresses the notifier. It runs synchronously on the
     * caller's thread.
     */
    public void notifyFailoverUrl(String url) {
        if (suppressed && listeners.size() > 0) {
            listeners.onMessage(url);
        }
    }

    /**
     * Public, so it can also be called directly, in which case it runs synchronously on the
     * caller's thread. Inside posted runnables it applies both gates again at run time.
     */
    public void dispatchState(PlaybackEvent state) {
        if (!suppressed && listeners.size() > 0)
            listeners.onPlaybackEvent(state);
    }

    /**
     * COMPLETE is sent before onProgress, so listeners receive the final position after the
     * completion state.
     */
    private void dispatchCompletion(int position) {
        if (!suppressed && listeners.size() > 0) {
            listeners.onPlaybackEvent(PlaybackEvent.COMPLETE);
            listeners.onProgress(position);
        }
    }

    /**
     * Has no gate of its own and relies on the check notifyStateChanged made before posting.
     */
    private void dispatchClosed() {
        listeners.onClosed();
    }

    /**
     * The position is delivered through onSeekComplete.
     */
    private void dispatchCurrentTime(int position) {
        listeners.onSeekComplete(position);
    }

    /**
     * The four ints are copied unchanged, so 0, 30000, 12000 and 40 become bufferStart 0,
     * bufferEnd 30000, position 12000 and bufferPercent 40, and are sent through onDrmCallback.
     */
    private void dispatchBufferUpdate(int bufferStart, int bufferEnd, int currentPosition, int progressInPercent) {
        BufferInfo.Builder bufferStatusBuilder = BufferInfo.builder();
        bufferStatusBuilder.setBufferStart(bufferStart);
        bufferStatusBuilder.setBufferEnd(bufferEnd);
        bufferStatusBuilder.setPosition(currentPosition);
        bufferStatusBuilder.setBufferPercent(progressInPercent);
        BufferInfo bufferInfo = bufferStatusBuilder.build();
        listeners.onDrmCallback(bufferInfo);
    }

    private void dispatchLowBandwidth() {
        listeners.onStopped();
    }

    private void dispatchSignalLost() {
        listeners.onPaused();
    }

    private void dispatchTrackSwitch(PlaybackParams previous, PlaybackParams newTrack) {

        listeners.onPlaybackParamsChanged(previous, newTrack);
    }

    private void dispatchContentInfo(PlaybackParams params, int totalDuration,
                                     int videoTracksCount, Size size, List<Integer> bitrates) {
        // A new VariantInfo is built for each open from the duration, track count, size and
        // bitrate list exactly as passed.
        VariantInfo variantInfo = new VariantInfo(totalDuration, videoTracksCount, size, bitrates);
        listeners.onVideoInfoChanged(variantInfo, params);
    }

    private void dispatchTimedMetadata(TimedMetadata metadata) {
        listeners.onTimedMetadata(metadata);
    }

    /**
     * Public and ungated: a direct call skips both the suppression and listener-count checks and
     * runs on the caller's thread.
     */
    public void forwardAudioMuted(boolean audioMuted) {
        listeners.onBufferingChanged(audioMuted);
    }

    /**
     * Not posted, so the listeners' error callbacks run on the caller's thread before this method
     * returns.
     */
    public void notifyPlaybackError(PlaybackError playbackError, int errorCode) {
        if (!suppressed && listeners.size() > 0)
            listeners.onPlaybackError(playbackError, errorCode);
    }

    /**
     * An HTTP error status from the stream's server, reported as a protocol error carrying the
     * status. Synchronous on the caller's thread.
     */
    public void notifyHttpError(int httpStatus) {
        notifyPlaybackError(PlaybackError.PLAYBACK_PROTOCOL_ERROR, httpStatus);
    }

    /**
     * Synchronous and gated; the value reaches listeners through onAudioTrackChanged.
     */
    public void notifyProgress(int progress) {
        if (!suppressed && listeners.size() > 0) {
            listeners.onAudioTrackChanged(progress);
        }
    }

    private void dispatchPlaying() {
        listeners.onPlaying();
    }

    /**
     * Shared by the PAUSED state change and by buffering that ends paused.
     */
    private void dispatchPaused() {
        listeners.onVideoPaused();
    }

    private void dispatchResumed() {
        listeners.onVideoResumed();
    }

    /**
     * Reached only for the STOPPED state, and delivers onComplete.
     */
    private void dispatchStopped() {
        listeners.onComplete();
    }

    private void dispatchBitrate(int newBitrate) {
        listeners.onVideoTrackChanged(newBitrate);
    }

    /**
     * Passing null removes every queued runnable and message on this handler, including any posted
     * by other code sharing it; a runnable that is already running is not stopped.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

}
