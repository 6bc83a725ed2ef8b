/*
 * Links KidsVideoPlayerView's fields to its inflated child views and to one string resource. The
 * constructor looks up each child by id, checks its type and fills the field. unbind clears the
 * view fields and drops the target, so a second unbind throws.
 */
package com.welravel.skykids.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.player.VideoPlayerView;

public class KidsVideoPlayerView_ViewBinding implements Unbinder {
    private KidsVideoPlayerView target;

    public KidsVideoPlayerView_ViewBinding(KidsVideoPlayerView target, View source) {
        this.target = target;

        // Each lookup fails with an exception that names the field if the id is absent or the view
        // has a different type.
        target.aspectRatioFrameLayout = Utils.findRequiredViewAsType(source, R.id.aspectratioframelayout, "field 'aspectRatioFrameLayout'", AspectRatioFrameLayout.class);
        target.videoPlayerViewGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup_videoplayer, "field 'videoPlayerViewGroup'", ViewGroup.class);
        target.videoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoplayerview, "field 'videoPlayerView'", VideoPlayerView.class);
        target.thumbnailPlayView = Utils.findRequiredViewAsType(source, R.id.imageview_thumbnail_play_button, "field 'thumbnailPlayView'", ImageView.class);
        target.ageRatingView = Utils.findRequiredViewAsType(source, R.id.textview_age_rating, "field 'ageRatingView'", TextView.class);
        target.upNextViewGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup_play_next, "field 'upNextViewGroup'", ViewGroup.class);
        target.upNextEpisodeView = Utils.findRequiredViewAsType(source, R.id.up_next_episode_view, "field 'upNextEpisodeView'", UpNextEpisodeView.class);
        // The ball is bound as a plain View, so no type check is made.
        target.playNextBallImageView = Utils.findRequiredView(source, R.id.imageview_play_next_ball, "field 'playNextBallImageView'");

        // The format string is read once here, and unbind leaves it in place.
        target.ageBadgeFormat = source.getContext().getResources().getString(R.string.episode_age_rating_badge_format_string);
    }

    @Override
    public void unbind() {
        KidsVideoPlayerView target = this.target;
        // The target reference is cleared first, so the binding releases the view even though it
        // then keeps clearing the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aspectRatioFrameLayout = null;
        target.videoPlayerViewGroup = null;
        target.videoPlayerView = null;
        target.thumbnailPlayView = null;
        target.ageRatingView = null;
        target.upNextViewGroup = null;
        target.upNextEpisodeView = null;
        target.playNextBallImageView = null;
    }
}
