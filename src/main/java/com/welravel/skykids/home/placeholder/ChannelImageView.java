/*
 * Channel placeholder view that shows either a hero image with a play button or an empty-state
 * illustration. Its presenter decides which one: showLoading and setDefaultImageUrl drive the hero
 * image, and showEmptyState drives the illustration. The owner forwards onStart, onStop and
 * setCentered. Centering hides the play button and runs the empty-state animation, and uncentering
 * requests the default image again. Detaching from the window destroys the presenter.
 */
package com.welravel.skykids.home.placeholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.extensions.ViewUtils;
import com.welravel.skykids.util.TiltParallaxController;
import com.welravel.skykids.util.TiltSensorListener;
import com.welravel.skykids.util.animation.EmptyStateAnimator;

public class ChannelImageView extends FrameLayout implements ChannelImagePresenter.ChannelImageContract {
    private final ChannelImagePresenter presenter;
    @BindView(R.id.viewgroup_empty_saved_episodes)
    ViewGroup emptySavedEpisodesViewGroup;
    @BindView(R.id.textview_empty_saved_episodes)
    TextView emptySavedEpisodesTextView;
    @BindView(R.id.viewgroup_hero_image)
    ViewGroup heroImageViewGroup;
    @BindView(R.id.imageview_hero)
    ImageView heroImageView;
    @BindView(R.id.button_play)
    View playButton;
    @BindView(R.id.imageview_empty_vehicle)
    @Nullable
    ImageView emptyVehicleImageView;
    @BindView(R.id.imageview_empty_background)
    @Nullable
    ImageView emptyBackgroundImageView;
    @Nullable
    @BindView(R.id.imageview_empty_foreground)
    View emptyForegroundImageView;
    /**
     * Set together with animationHelper, and only in the layout that has the empty-state
     * background, so both are null or both are non-null.
     */
    private final TiltParallaxController layoutScaler;
    /**
     * Text size read once after inflation, used as the base that setScaleAtMediumSizeState
     * divides.
     */
    private final float textSize;
    private final EmptyStateAnimator animationHelper;
    private boolean centered;
    /**
     * True once a bitmap arrives for the current channel, and the play button stays hidden until
     * then.
     */
    private boolean imageLoaded;
    /**
     * Last image URL from the presenter; when non-null, hasDefaultImage reports true and
     * uncentering reloads it.
     */
    private String defaultImageUrl;
    private final ImageLoader.ImageTarget bitmapCallback = new ImageLoader.ImageTarget() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            // The flag is set before updatePlayButton so the button can appear for this bitmap.
            imageLoaded = true;
            updatePlayButton();
            heroImageView.setImageBitmap(bitmap);
        }
    };
    private Channel channel;

    public ChannelImageView(Context context) {
        this(context, null);
    }

    public ChannelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        presenter = SkyKidsApplication.from(context).getScreenManager().createChannelImagePresenter(this);

        LayoutInflater.from(context).inflate(R.layout.view_channel_image, this);
        ButterKnife.bind(this);

        textSize = emptySavedEpisodesTextView.getTextSize();

        //This view has two different layouts, one when a channel is empty and another when not
        //If the empty layout is in use initialise the animator so that the view is animated
        if (null != emptyBackgroundImageView) {
            animationHelper = new EmptyStateAnimator(getContext(), emptySavedEpisodesViewGroup,
                    emptyVehicleImageView);
            TiltSensorListener tiltMonitor = new TiltSensorListener(getContext());
            layoutScaler = new TiltParallaxController(context, TiltParallaxController.Orientation.LANDSCAPE, tiltMonitor);
        } else {
            animationHelper = null;
            layoutScaler = null;
        }

    }

    @MainThread
    public void onStart() {
        presenter.onLifecycleStart();
    }

    @MainThread
    public void onStop() {
        presenter.onLifecycleStop();
    }

    @MainThread
    public void setScaleAtMediumSizeState(float scale) {
        // Dividing by scale counters it: a 30px base at scale 0.5 becomes 60px. The scale must be
        // nonzero.
        emptySavedEpisodesTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * (1 / scale));
    }

    @MainThread
    public void setChannel(Channel channel) {
        // The channel must be non-null, because its tint color is read below.
        this.channel = channel;
        // Reset so the play button stays hidden until the new channel's bitmap loads.
        imageLoaded = false;
        // The presenter first clears the default URL, which cancels any pending hero load through
        // setImageUrl(null).
        presenter.setChannel(channel);
        ViewUtils.setBackgroundTint(playButton, channel.getTintColor());
    }

    public void setImageUrl(String imageUrl) {
        // Always cancelled first, so a request for an older URL cannot reach bitmapCallback; a
        // null URL therefore only cancels.
        ImageLoader.cancelImage(getContext(), heroImageView);

        // Loading needs a laid-out size because the bitmap is resized to the view. Before layout
        // nothing loads, and the URL kept in defaultImageUrl is retried when the view is
        // uncentered.
        if (null != imageUrl && getWidth() > 0 && getHeight() > 0) {
            heroImageView.setImageResource(R.drawable.empty_data_set_medium);
            // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
            ImageLoader.loadUrlResizedTarget(getContext(), imageUrl, Bitmap.Config.RGB_565,
                    getWidth(), getHeight(), R.drawable.empty_data_set_medium, bitmapCallback);
        }
    }

    @Override
    public void setDefaultImageUrl(String imageUrl) {
        this.defaultImageUrl = imageUrl;
        setImageUrl(imageUrl);
    }

    @Override
    public boolean hasDefaultImage() {
        return null != defaultImageUrl;
    }

    @Override
    public void showLoading() {
        ImageLoader.cancelImage(getContext(), heroImageView);
        // The placeholder replaces any shown bitmap while the presenter fetches a URL.
        heroImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.empty_data_set_medium));
        updatePlayButton();
        //Switch layout if currently in the empty state
        if (emptySavedEpisodesViewGroup.getVisibility() == VISIBLE) {
            // The animator is stopped only when leaving an empty state that is visible.
            if (null != animationHelper) {
                animationHelper.stop();
            }
        }
        emptySavedEpisodesViewGroup.setVisibility(INVISIBLE);
        heroImageViewGroup.setVisibility(VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //Hook up the parallax with the illustrations of the empty state
        if (null != layoutScaler) {
            // Registers the empty-state illustrations with the tilt controller on each layout
            // pass, using the values 50 and 80. layoutScaler exists only in the empty-state
            // layout.
            layoutScaler.addParallaxView(emptyBackgroundImageView, 50);
            layoutScaler.addParallaxView(emptyForegroundImageView, 80);
        }
    }

    @Override
    public void showEmptyState() {
        ImageLoader.cancelImage(getContext(), heroImageView);
        if (emptySavedEpisodesViewGroup.getVisibility() == INVISIBLE) {
            // The empty-state animation starts only when the empty state changes from hidden to
            // shown, and only when isDebug() is true.
            if (null != animationHelper && SkyKidsApplication.isDebug()) {
                animationHelper.start();
            }
        }
        emptySavedEpisodesViewGroup.setVisibility(VISIBLE);
        heroImageViewGroup.setVisibility(INVISIBLE);
    }

    private void updatePlayButton() {
        // The button is visible only when the view is not centered and a bitmap has loaded.
        if (centered) {
            playButton.setVisibility(INVISIBLE);
        } else {
            playButton.setVisibility(imageLoaded ? VISIBLE : INVISIBLE);
        }
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        updatePlayButton();
        if (null != animationHelper) {
            // Tilt parallax and animation run only for the centered page while its empty state is
            // visible. layoutScaler is non-null here because animationHelper is.
            if (emptySavedEpisodesViewGroup.getVisibility() == VISIBLE && centered) {
                layoutScaler.start();
                if (SkyKidsApplication.isDebug()) {
                    animationHelper.start();
                }
            } else {
                layoutScaler.stop();
                animationHelper.stop();
            }
        }
        // Uncentering reloads the default image at the current size, for example when an earlier
        // request was skipped because the size was zero.
        if (!centered && null != defaultImageUrl) {
            setImageUrl(defaultImageUrl);
        }
    }

    public void refresh() {
        // There is nothing to reload before the first setChannel.
        if (channel == null) {
            return;
        }

        presenter.setChannel(channel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter's image request once the view leaves the window.
        presenter.onLifecycleDestroy();
    }
}
