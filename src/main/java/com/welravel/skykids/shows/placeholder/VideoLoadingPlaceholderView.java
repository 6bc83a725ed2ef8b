/*
 * Shows an episode image with a progress bar over it while a video is loading. The constructors
 * inflate the placeholder layout into this FrameLayout and then bind the progress bar and image
 * fields by id. Once it is built, callers pass an image URL to loadEpisodeImage and switch the
 * spinner on or off with setLoading.
 */
package com.welravel.skykids.shows.placeholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.R;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.util.ViewAnimations;

public class VideoLoadingPlaceholderView extends FrameLayout {

    @BindView(R.id.progress_bar_loading_episode)
    ProgressBar progressBar;

    @BindView(R.id.image_view_episode)
    ImageView episodeImage;

    public VideoLoadingPlaceholderView(Context context) {
        this(context, null);
    }

    public VideoLoadingPlaceholderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingPlaceholderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must happen before ButterKnife.bind, because binding looks the two children up
        // by id among the views this call attaches to the FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_show_video_placeholder, this);
        ButterKnife.bind(this);
    }

    public void loadEpisodeImage(String episodeImageUrl) {
        // Decodes as RGB_565, which uses two bytes per pixel and has no alpha channel. It passes
        // the empty-data-set drawable resource and the image view along with the URL.
        ImageLoader.loadUrlWithPlaceholder(getContext(), episodeImageUrl, Bitmap.Config.RGB_565, R.drawable.empty_data_set_medium, episodeImage);
    }

    /**
     * Both branches read the same fade duration resource, so showing and hiding the bar take
     * equally long.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            ViewAnimations.fadeIn(progressBar, getResources().getInteger(R.integer.fade_animation_duration));
        } else {
            ViewAnimations.fadeOutGone(progressBar, getResources().getInteger(R.integer.fade_animation_duration));
        }
    }
}
