/*
 * Fills the bound fields of an AbstractEpisodeViewHolder from its item layout and that layout's
 * context, matching the binding annotations on the holder. The constructor first resolves each
 * view by id and expected type, then reads colours, pixel dimensions, drawables and strings
 * through the source view's context. unbind clears the view references and forgets the target, so
 * it works only once for each binding object.
 */
package com.welravel.skykids.widget.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.home.page.mix.views.EpisodeDecorationView;
import com.welravel.skykids.widget.page.TileView;

public class AbstractEpisodeViewHolder_ViewBinding implements Unbinder {
  private AbstractEpisodeViewHolder target;

  public AbstractEpisodeViewHolder_ViewBinding(AbstractEpisodeViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has a different
    // type, so a layout missing any of these views cannot be bound.
    target.tileViewGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup_episode_tile, "field 'tileViewGroup'", ViewGroup.class);
    target.tileView = Utils.findRequiredViewAsType(source, R.id.tileview, "field 'tileView'", TileView.class);
    target.glassView = Utils.findRequiredViewAsType(source, R.id.imageview_glass, "field 'glassView'", ImageView.class);
    target.borderView = Utils.findRequiredViewAsType(source, R.id.imageview_border, "field 'borderView'", ImageView.class);
    target.decorationView = Utils.findRequiredViewAsType(source, R.id.imageview_decoration, "field 'decorationView'", EpisodeDecorationView.class);
    target.channelNameView = Utils.findRequiredViewAsType(source, R.id.textview_episode_second_row, "field 'channelNameView'", TextView.class);
    target.showTitleTextSwitcher = Utils.findRequiredViewAsType(source, R.id.textswitcher_episode_first_row, "field 'showTitleTextSwitcher'", TextSwitcher.class);
    target.episodePlayProgress = Utils.findRequiredViewAsType(source, R.id.progressbar_episode, "field 'episodePlayProgress'", ProgressBar.class);

    // Resource values are read through the source view's own context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.redColor = ContextCompat.getColor(context, R.color.lightish_red);
    target.orangeColor = ContextCompat.getColor(context, R.color.orange_2);
    target.yellowColor = ContextCompat.getColor(context, R.color.yellow);
    target.pinkColor = ContextCompat.getColor(context, R.color.pink);
    target.purpleColor = ContextCompat.getColor(context, R.color.purple);
    target.blueColor = ContextCompat.getColor(context, R.color.bright_sky_blue);
    target.greenColor = ContextCompat.getColor(context, R.color.green);
    // getDimensionPixelSize rounds the dimension to whole pixels, and a non-zero size never
    // becomes 0.
    target.tileWidth = res.getDimensionPixelSize(R.dimen.show_and_episode_tile_width);
    target.tileHeight = res.getDimensionPixelSize(R.dimen.show_tile_height);
    target.orangeGradientDrawable = ContextCompat.getDrawable(context, R.drawable.download_orange_gradient);
    target.whiteGradientDrawable = ContextCompat.getDrawable(context, R.drawable.download_white_gradient);
    target.redGradientDrawable = ContextCompat.getDrawable(context, R.drawable.download_red_gradient);
    target.yellowGradientDrawable = ContextCompat.getDrawable(context, R.drawable.download_debug_yellow_gradient);
    target.pinkGradientDrawable = ContextCompat.getDrawable(context, R.drawable.download_debug_pink_gradient);
    target.purpleGradientDrawable = ContextCompat.getDrawable(context, R.drawable.download_debug_purple_gradient);
    target.blueGradientDrawable = ContextCompat.getDrawable(context, R.drawable.download_debug_blue_gradient);
    target.greenGradientDrawable = ContextCompat.getDrawable(context, R.drawable.download_debug_green_gradient);
    target.decoratorGlassDrawable = ContextCompat.getDrawable(context, R.drawable.channel_episode);
    target.episodeProgressDrawable = ContextCompat.getDrawable(context, R.drawable.episode_progress);
    target.episodeProgressCompleteDrawable = ContextCompat.getDrawable(context, R.drawable.episode_progress_complete);
    target.ageBadgeFormat = res.getString(R.string.episode_age_rating_badge_format_string);
    target.ageBadgeWithSuffixFormat = res.getString(R.string.episode_age_rating_badge_format_string_with_suffix);
  }

  @Override
  public void unbind() {
    AbstractEpisodeViewHolder target = this.target;
    // A second call throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are nulled; the colours, dimensions, drawables and strings stay on the
    // holder.
    target.tileViewGroup = null;
    target.tileView = null;
    target.glassView = null;
    target.borderView = null;
    target.decorationView = null;
    target.channelNameView = null;
    target.showTitleTextSwitcher = null;
    target.episodePlayProgress = null;
  }
}
