/*
 * Connects a VideoPlayerView to its inflated layout. The constructor looks up each required view
 * by id, casts it to the field's type, wires the play/pause click and touch listeners to the
 * target's handlers and loads the colour and drawable resources. A missing or mistyped view fails
 * at bind time. unbind releases the view fields and listeners, and it may be called only once.
 */
package com.welravel.skykids.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.PlayerScrubberView;
import com.welravel.skykids.widget.button.CloseButton;

public class VideoPlayerView_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind call throws.
     */
    private VideoPlayerView target;

    /**
     * Kept so unbind can detach the listeners placed on the play/pause button.
     */
    private View playPauseView;

    @SuppressLint("ClickableViewAccessibility")
    public VideoPlayerView_ViewBinding(VideoPlayerView target, View source) {
        this.target = target;

        View view;
        target.videoContainer = Utils.findRequiredViewAsType(source,
                R.id.viewgroup_container, "field 'videoContainer'", FrameLayout.class);
        target.seekBar = Utils.findRequiredViewAsType(source,
                R.id.seekBar, "field 'seekBar'", PlayerScrubberView.class);
        // One view backs a field and two handler methods, so it is looked up once and then cast.
        view = Utils.findRequiredView(source, R.id.button_play_pause,
                "field 'playImageButton', method 'onClickPlayPause', and method 'onTouchPlayPause'");
        target.playImageButton = Utils.castView(view, R.id.button_play_pause,
                "field 'playImageButton'", ImageButton.class);
        playPauseView = view;
        // The debouncing listener filters rapid repeat clicks before calling onClickPlayPause.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPlayPause();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The target returns false, so the touch is not consumed and the click listener
                // still fires.
                return target.onTouchPlayPause(v, event);
            }
        });
        target.controlsViewGroup = Utils.findRequiredViewAsType(source,
                R.id.viewgroup_controls, "field 'controlsViewGroup'", ViewGroup.class);
        target.videoControlsContainer = Utils.findRequiredViewAsType(source,
                R.id.video_controls_container, "field 'videoControlsContainer'", ViewGroup.class);
        target.timeCountTextView = Utils.findRequiredViewAsType(source,
                R.id.textview_time_count, "field 'timeCountTextView'", TextView.class);
        target.timeDurationTextView = Utils.findRequiredViewAsType(source,
                R.id.textview_time_duration, "field 'timeDurationTextView'", TextView.class);
        target.contentInformationViewGroup = Utils.findRequiredViewAsType(source,
                R.id.viewgroup_content_information, "field 'contentInformationViewGroup'",
                ViewGroup.class);
        target.videoContentInformation = Utils.findRequiredViewAsType(source,
                R.id.video_information, "field 'videoContentInformation'", LinearLayout.class);
        target.showTitleTextView = Utils.findRequiredViewAsType(source,
                R.id.textview_show_title, "field 'showTitleTextView'", TextView.class);
        target.episodeTitleTextView = Utils.findRequiredViewAsType(source,
                R.id.textview_episode_title, "field 'episodeTitleTextView'", TextView.class);
        target.loadingIndicatorImageView = Utils.findRequiredViewAsType(source,
                R.id.imageview_loading_indicator, "field 'loadingIndicatorImageView'",
                ImageView.class);
        target.minimiseVideoButton = Utils.findRequiredViewAsType(source,
                R.id.button_minimise_video, "field 'minimiseVideoButton'", CloseButton.class);
        target.videoVolumeControlViewGroup = Utils.findRequiredViewAsType(source,
                R.id.linearlayout_video_volume_control, "field 'videoVolumeControlViewGroup'",
                ViewGroup.class);
        target.volumeControlBarViewGroup = Utils.findRequiredViewAsType(source,
                R.id.linearlayout_volume_control_bar, "field 'volumeControlBarViewGroup'",
                ViewGroup.class);
        target.volumeUpImageButton = Utils.findRequiredViewAsType(source,
                R.id.button_volume_up, "field 'volumeUpImageButton'", ImageButton.class);
        target.volumeUnitsGridLayout = Utils.findRequiredViewAsType(source,
                R.id.gridlayout_volume_units, "field 'volumeUnitsGridLayout'", GridLayout.class);

        // Resources are resolved once, from the source view's context, when the binding is
        // created.
        Context context = source.getContext();
        target.volumeUnitColors = context.getResources()
                .getIntArray(R.array.oranges);
        target.pauseDrawable = ContextCompat.getDrawable(context,
                R.drawable.player_button_pause_normal);
        target.playDrawable = ContextCompat.getDrawable(context, R.drawable.player_button_play);
        target.volumeDrawable = ContextCompat.getDrawable(context, R.drawable.volume_button);
        target.volumeMuteDrawable = ContextCompat.getDrawable(context, R.drawable.volume_button_mute);

    }

    @Override
    public void unbind() {
        // The target field is cleared before anything else, so a repeat call hits the check above
        // and throws.
        VideoPlayerView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the view fields are nulled; the colour array and drawables keep their values on the
        // target.
        target.videoContainer = null;
        target.seekBar = null;
        target.playImageButton = null;
        target.controlsViewGroup = null;
        target.videoControlsContainer = null;
        target.timeCountTextView = null;
        target.timeDurationTextView = null;
        target.contentInformationViewGroup = null;
        target.videoContentInformation = null;
        target.showTitleTextView = null;
        target.episodeTitleTextView = null;
        target.loadingIndicatorImageView = null;
        target.minimiseVideoButton = null;
        target.videoVolumeControlViewGroup = null;
        target.volumeControlBarViewGroup = null;
        target.volumeUpImageButton = null;
        target.volumeUnitsGridLayout = null;

        // The listeners on the play/pause button are detached so it no longer calls back into the
        // released target.
        playPauseView.setOnClickListener(null);
        playPauseView.setOnTouchListener(null);
        playPauseView = null;

    }
}
