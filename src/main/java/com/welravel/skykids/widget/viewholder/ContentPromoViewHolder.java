/*
 * Renders one promotional row, a game or an episode, as a full-width card with channel name,
 * title, action icon, optional age badge and a background image that slides vertically as the list
 * scrolls. bind fills the views and starts an asynchronous image load; its callback stores the
 * bitmap, recomputes the scroll bounds and applies the offset at once. onScrolled uses the
 * position last passed to setScrollPosition, so that setter has to run first for the offset to
 * match the current scroll.
 */
package com.welravel.skykids.widget.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.hero.PromoEpisode;
import com.welravel.service.dataservice.model.hero.PromoGame;
import com.welravel.service.dataservice.model.hero.PromoItem;
import com.welravel.skykids.R;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.extensions.DrawableTint;
import com.welravel.skykids.extensions.StringExtensionsKt;
import com.welravel.skykids.util.ScrollNotifier;

import java.util.Locale;

public class ContentPromoViewHolder extends RecyclerView.ViewHolder implements ScrollNotifier.ScrollListener {

    public interface PromoClickListener {
        void onPromoClick(PromoItem promoItem);
    }

    /**
     * Receives the loaded bitmap. The scroll bounds depend on the new drawable's intrinsic size,
     * so they are recomputed before the offset is reapplied; otherwise the image would keep the
     * placeholder's geometry until the next scroll.
     */
    private final ImageLoader.ImageTarget imageLoadCallback = new ImageLoader.ImageTarget() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            backgroundImageView.setImageBitmap(bitmap);
            recomputeScrollBounds();
            ContentPromoViewHolder.this.onScrolled();
        }
    };

    @BindView(R.id.imageview_content_promo_background) ImageView backgroundImageView;
    @BindView(R.id.textview_content_promo_channel) TextView channelTextView;
    @BindView(R.id.textview_content_promo_show_title) TextView titleTextView;
    @BindView(R.id.textview_content_promo_status) TextView statusTextView;
    @BindView(R.id.imageview_content_promo_play_button) ImageView playButton;
    @BindView(R.id.textview_age_rating) TextView ageRatingView;

    @BindColor(R.color.bright_sky_blue) int playButtonColor;

    @BindDrawable(R.drawable.player_button_play) Drawable showButtonDrawable;
    @BindDrawable(R.drawable.games_jetty_icon) Drawable gameButtonDrawable;

    @BindString(R.string.episode_age_rating_badge_format_string) String ageBadgeFormat;

    private PromoClickListener clickListener;

    private PromoItem promoItem;
    /**
     * Scaled image height beyond the view height, in pixels; zero is treated by onScrolled as
     * bounds not yet computed.
     */
    private int maxScroll;
    private int scrollStart;
    private int scrollEnd;
    private int scrollPosition;

    public ContentPromoViewHolder(ViewGroup container) {
        super(LayoutInflater.from(container.getContext()).inflate(R.layout.item_content_promo, container, false));
        ButterKnife.bind(this, this.itemView);
        // The listener reads promoItem when the click happens, so it reports the item bound last;
        // with no listener set the click is ignored.
        this.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onPromoClick(promoItem);
            }
        });
        // Negative margins equal to the container's horizontal padding pull the row out to the
        // container's full width.
        final int paddingLeft = container.getPaddingLeft();
        final int paddingRight = container.getPaddingRight();
        ((ViewGroup.MarginLayoutParams) this.itemView.getLayoutParams()).leftMargin = -paddingLeft;
        ((ViewGroup.MarginLayoutParams) this.itemView.getLayoutParams()).rightMargin = -paddingRight;
    }

    public void bind(PromoItem promoItem, boolean showAgeRating) {
        this.promoItem = promoItem;

        final Context context = backgroundImageView.getContext();

        // Only channel items carry a channel name; others get an empty string so a recycled row
        // drops the previous name.
        channelTextView.setText(promoItem instanceof com.welravel.service.dataservice.model.ChannelItem ? ((com.welravel.service.dataservice.model.ChannelItem) promoItem).getChannelName() : "");
        titleTextView.setText(promoItem.getShowTitle());

        // The placeholder goes in before the load starts so a recycled row never shows the
        // previous item's background; with a null or empty URL it stays.
        backgroundImageView.setImageResource(R.drawable.empty_data_set_large);
        loadBackgroundImage(promoItem.getPromoImageUrl());

        if (promoItem instanceof PromoGame) {
            playButton.setImageDrawable(gameButtonDrawable);
            backgroundImageView.setContentDescription(
                    context.getString(R.string.general_button_accessibility,
                            context.getString(R.string.games_play_action_accessibility, promoItem.getShowTitle())));
        }
        else {
            playButton.setImageDrawable(showButtonDrawable);
            // The play drawable must be a LayerDrawable; only its first layer is tinted.
            DrawableTint.tint(((LayerDrawable)showButtonDrawable).getDrawable(0), playButtonColor);
        }

        // The badge needs both the flag and an episode; every other case hides it, clearing any
        // badge left on a recycled row.
        if (showAgeRating && promoItem instanceof PromoEpisode) {
            ageRatingView.setText(String.format(Locale.getDefault(), ageBadgeFormat, ((PromoEpisode) promoItem).getAgeRating()));
            ageRatingView.setVisibility(View.VISIBLE);
        }
        else {
            ageRatingView.setVisibility(View.GONE);
        }
    }

    public void setOnPromoClickListener(ContentPromoViewHolder.PromoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void loadBackgroundImage(String imageUrl) {
        if (!StringExtensionsKt.isNullOrEmpty(imageUrl)) {
            ImageLoader.loadUrlWithPlaceholderTarget(this.itemView.getContext(),
                                                     imageUrl,
                                                     Bitmap.Config.RGB_565,
                                                     R.drawable.channel_show_empty_1,
                                                     imageLoadCallback);
        }
    }

    @Override
    public void onScrolled() {
        if (maxScroll == 0) {
            recomputeScrollBounds();
        }
        updateBackgroundOffset();
    }

    // Shifts the background image vertically in proportion to the item's scroll position.
    private void updateBackgroundOffset() {
        // Example: fraction 0.5, maxScroll 400 and a row 800 high give 0.5 × 400 − 400 = −200,
        // moving the image up 200 pixels; the half height uses integer division.
        applyBackgroundOffset((computeScrollFraction() * maxScroll) - (itemView.getHeight() / 2));
    }

    /**
     * Example: scrollPosition 500, row top 100, scrollStart −800 and scrollEnd 500 give (500 −
     * 100) / 1300 ≈ 0.31.
     */
    private float computeScrollFraction() {
        final int range = scrollEnd - scrollStart;
        return (float) (scrollPosition - itemView.getTop()) / range;
    }

    private void recomputeScrollBounds() {
        // The image is scaled to the view width and maxScroll is the scaled height minus the view
        // height. Example: view 1080 × 800, drawable 540 × 600 give ratio 2.0, scaled height 1200,
        // maxScroll 400. The range runs from minus the row height to the scroll position current
        // at this call.
        maxScroll = (int) (aspectRatio(backgroundImageView.getWidth(), backgroundImageView.getDrawable().getIntrinsicWidth()) *
                backgroundImageView.getDrawable().getIntrinsicHeight()) - backgroundImageView.getHeight();
        scrollStart = -itemView.getHeight();
        scrollEnd = scrollPosition;
    }

    private void applyBackgroundOffset(float offset) {
        final Matrix imageMatrix = backgroundImageView.getImageMatrix();
        final float aspectRatio = aspectRatio(backgroundImageView.getWidth(), backgroundImageView.getDrawable().getIntrinsicWidth());
        // setScale replaces the whole matrix, so the translation read next is zero and the
        // post-translation leaves exactly offset as the vertical shift under a uniform
        // width-fitting scale.
        imageMatrix.setScale(aspectRatio, aspectRatio);
        final float[] values = new float[9];
        imageMatrix.getValues(values);
        imageMatrix.postTranslate(0, offset - values[Matrix.MTRANS_Y]);
        backgroundImageView.setImageMatrix(imageMatrix);
        backgroundImageView.invalidate();
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    private static float aspectRatio(int desiredWidth, int intrinsicWidth) {
        return (float) desiredWidth / intrinsicWidth;
    }
}
