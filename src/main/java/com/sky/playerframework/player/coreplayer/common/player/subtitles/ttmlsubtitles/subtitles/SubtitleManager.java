/*
 * Puts a full-size SubtitleView into a caller-supplied container, either at a given child index or
 * appended, and builds a TtmlSubtitlePlayer that renders into that view, wired to the playback
 * position source and the event listener. Lifecycle calls are passed on to that player, and style
 * calls are passed on to the view. The manager also receives caption and status callbacks and
 * pushes them to optional caption text views and a TTMLStatusPanel. destroy() shuts the player
 * down and takes the view back out of the container.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.logging.TtmlLogger;

/**
 * Manager class that adds a {@link SubtitleView} to a container and drives the
 * {@link TtmlSubtitlePlayer} rendering into it. Manages creation/destruction and general
 * lifecycle for subtitle playback.
 * 
 * @see TtmlSubtitlePlayer for core implementation.
 */

public class SubtitleManager implements CaptionListener, StatusListener {

    private TtmlSubtitlePlayer controller = null;
    private Context context = null;

    private TextView topCaption = null;
    private TextView bottomCaption = null;
    private TTMLStatusPanel statusPanel = null;

    private ViewGroup container = null;
    private boolean seekPending = false;
    private SubtitleView subtitleView = null;

    /**
     * @param context The {@link Context} to use when creating the subtitle view.
     * @param host The source of the current playback position.
     * @param container The parent view the subtitle view is added to.
     */
    public SubtitleManager(Context context, PlaybackPositionSource host,
        SubtitleEventListener eventController, ViewGroup container, int subsViewIndex) {

        this.context = context;

        subtitleView = new SubtitleView(context);
        // MATCH_PARENT in both directions makes the subtitle view cover the whole container.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.container = container;
        int count = this.container.getChildCount();

        // addView accepts indices from 0 to the current child count, and an index equal to the
        // count appends. For example, with 3 children, index 3 puts the view last, while 5 or -1
        // fall through to a plain append.
        if (subsViewIndex >= 0 && subsViewIndex <= count) {
            this.container.addView(subtitleView, subsViewIndex, layoutParams);
        } else {
            this.container.addView(subtitleView, layoutParams);
        }

        // The player is created only after the view is attached. The constructor is the only place
        // the controller is assigned, so the null checks in the methods below never fail on an
        // instance that was built.
        controller = new TtmlSubtitlePlayer(subtitleView);
        controller.setPlaybackClock(host);
        controller.setErrorListener(eventController);
    }

    public SubtitleManager(Context context, PlaybackPositionSource host,
        SubtitleEventListener eventController, ViewGroup container) {
            // -1 is outside the accepted index range, so this overload always appends the subtitle
            // view after the existing children.
            this (context, host, eventController, container, -1);
    }

    /**
     * The player's debug listener is cleared before the views are hidden. Caption views that were
     * never set are skipped.
     */
    public void hideCaptions() {
        controller.setDebugListener(null);

        if (null != topCaption) {
            topCaption.setVisibility(View.GONE);
        }

        if (null != bottomCaption) {
            bottomCaption.setVisibility(View.GONE);
        }
    }

    public void hideStatusPanel() {
        controller.setStatsListener(null);

        if (null != statusPanel) {
            statusPanel.setVisibility(View.GONE);
        }
    }

    public void startFileSubtitles(final String path) {
        if (null != controller) {
            controller.setUrl(path);
        }
    }

    public void startUrlSubtitles(final String url) {
        if (null != controller) {
            controller.setText(url);
        }
    }

    public void pause() {
        if (null != controller) {
            controller.start();
        }
    }

    public void resume() {
        if (null != controller) {
            controller.startText();
        }
    }

    public void stop() {
        if (null != controller) {
            controller.pause();
        }
    }

    public void start() {
        if (null != controller) {
            controller.stop();
        }
    }

    /**
     * The view is removed and the panels hidden only when a container exists. The controller field
     * keeps its reference after shutdown.
     */
    public void destroy() {
        if (null != controller) {
            controller.shutdown();
        }
        if (container != null) {
            if (subtitleView != null) {
                container.removeView(subtitleView);
            }
            hideCaptions();
            hideStatusPanel();
        }
    }

    public void seekTo(int position) {
        // Logs only while TtmlLogger is enabled.
        TtmlLogger.debug("TTMLManager", "Seeking from Client " + position);
        if (null != controller) {
            controller.seek(position, seekPending);
        }
    }

    /**
     * The flag is static, so it switches logging for every manager, reader and downloader in the
     * process, not just this instance.
     */
    public void setLoggingEnabled(boolean enabled) {
        TtmlLogger.setEnabled(enabled);
    }

    public void setSyncEnabled(boolean enabled) {
        if (controller != null) {
            controller.setVisible(enabled);
        }
    }

    public void setFontFamily(String fontFamily) {
        if (subtitleView != null) {
            subtitleView.setFontFamily(fontFamily);
        }
    }

    public void setTypeface(Typeface typeface) {
        if (subtitleView != null) {
            subtitleView.setTypeface(typeface);
        }
    }

    /**
     * Sets the background behind the subtitle text, not the background of the container.
     */
    public void setBackgroundColor(int color) {
        if (subtitleView != null) {
            subtitleView.setTextBackgroundColor(color);
        }
    }

    @Deprecated
    public void setUnusedFlag(boolean value) {
    }

    public void setFontSize(int size) {
        if (subtitleView != null) {
            subtitleView.setFontSize(size);
        }
    }

    @Override
    public void onPlaybackStatus(String text) {
        if (topCaption != null) {
            // Callbacks may arrive off the UI thread, so the text is posted to the view's own
            // thread. The field is null-checked again inside run() because it can change between
            // posting and running.
            topCaption.post(new Runnable() {
                @Override
                public void run() {
                    if (topCaption != null) {
                        topCaption.setText(text);
                    }
                }
            });

        }
    }

    @Override
    public void onBufferStatus(String text) {
        if (bottomCaption != null) {
            bottomCaption.post(new Runnable() {
                @Override
                public void run() {
                    if (bottomCaption != null) {
                        bottomCaption.setText(text);
                    }
                }
            });
        }
    }

    @Override
    public void onStatusChanged(TtmlStatus status) {
        // Calling setStatus directly is fine from any thread, because TTMLStatusPanel.setStatus
        // posts its own invalidate to the main looper.
        if (statusPanel != null) {
            statusPanel.setStatus(status);
        }
    }

}
