/*
 * Fills the holder's annotated fields when ButterKnife.bind runs in the holder constructor: each
 * view is looked up by id under the inflated row and checked for its type, then the color, both
 * drawables and the badge format string are resolved from the row's context. unbind releases the
 * holder and clears only the view fields; the resource fields keep their values.
 */
package com.welravel.skykids.widget.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class ContentPromoViewHolder_ViewBinding implements Unbinder {

    private ContentPromoViewHolder target;

    public ContentPromoViewHolder_ViewBinding(ContentPromoViewHolder target, View source) {
        this.target = target;
        // Each lookup fails with an exception naming the field when the id is missing or the view
        // has another type, so the layout must contain all six ids.
        target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.imageview_content_promo_background, "field 'backgroundImageView'", ImageView.class);

        target.channelTextView = Utils.findRequiredViewAsType(source, R.id.textview_content_promo_channel, "field 'channelTextView'", TextView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.textview_content_promo_show_title, "field 'titleTextView'", TextView.class);
        target.statusTextView = Utils.findRequiredViewAsType(source, R.id.textview_content_promo_status, "field 'statusTextView'", TextView.class);
        target.playButton = Utils.findRequiredViewAsType(source, R.id.imageview_content_promo_play_button, "field 'playButton'", ImageView.class);
        target.ageRatingView = Utils.findRequiredViewAsType(source, R.id.textview_age_rating, "field 'ageRatingView'", TextView.class);

        Context context = source.getContext();
        Resources resources = context.getResources();

        target.playButtonColor = ContextCompat.getColor(context, R.color.bright_sky_blue);
        target.showButtonDrawable = ContextCompat.getDrawable(context, R.drawable.player_button_play);
        target.gameButtonDrawable = ContextCompat.getDrawable(context, R.drawable.games_jetty_icon);

        target.ageBadgeFormat = resources.getString(R.string.episode_age_rating_badge_format_string);
    }

    @Override
    public void unbind() {
        ContentPromoViewHolder target = this.target;
        // unbind works once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backgroundImageView
                = null;

        target.channelTextView
                = null;
        target.titleTextView
                = null;
        target.statusTextView
                = null;
        target.playButton
                = null;
        target.ageRatingView
                = null;
    }
}
