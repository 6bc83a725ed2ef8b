/*
 * Attaches GamesPageView's five view fields and its dimension fields to a laid-out view hierarchy.
 * The constructor finds each view by id, failing if one is missing or of the wrong type. It reads
 * each dimension as a whole pixel size from the source view's resources. unbind clears this
 * class's view fields, then hands on to the superclass, and throws if called a second time.
 */
package com.welravel.skykids.home.page.games;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.home.page.AbstractPageView_ViewBinding;

public class GamesPageView_ViewBinding extends AbstractPageView_ViewBinding {
  private GamesPageView gamesPageView;

  public GamesPageView_ViewBinding(GamesPageView gamesPageView, View source) {
    // The superclass constructor runs first, with the same view and source.
    super(gamesPageView, source);

    this.gamesPageView = gamesPageView;

    // Required lookups: a missing id, or a view of another class for the typed ones, throws
    // instead of leaving null.
    gamesPageView.rootView = Utils.findRequiredView(source, R.id.viewgroup_root, "field 'rootView'");
    gamesPageView.pillButtonView = Utils.findRequiredView(source, R.id.imageview_pill_button, "field 'pillButtonView'");
    gamesPageView.backgroundView = Utils.findRequiredView(source, R.id.viewgroup_background, "field 'backgroundView'");
    gamesPageView.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.imageview_channel_background, "field 'backgroundImageView'", ImageView.class);
    gamesPageView.backgroundTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_background_title, "field 'backgroundTitleTextView'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    gamesPageView.centreTileWidth = res.getDimensionPixelSize(R.dimen.play_max_tile_width);
    gamesPageView.minPlayTileWidth = res.getDimensionPixelSize(R.dimen.play_min_tile_width);
    gamesPageView.playCellHeight = res.getDimensionPixelSize(R.dimen.play_cell_height);
    gamesPageView.playEditorialCarouselMarginTop = res.getDimensionPixelSize(R.dimen.play_editorial_carousel_margin_top);
    gamesPageView.playChannelCarouselMarginTop = res.getDimensionPixelSize(R.dimen.play_channel_carousel_margin_top);
    // Raw value; GamesPageView.setUp later subtracts the scaled header margin from this field in
    // place.
    gamesPageView.playContentMarginTop = res.getDimensionPixelSize(R.dimen.play_content_margin_top);
    gamesPageView.pillMargin = res.getDimensionPixelSize(R.dimen.play_pill_margin);
    gamesPageView.railsStackingPoint = res.getDimensionPixelSize(R.dimen.play_rails_stacking_point);
    gamesPageView.playHeaderMarginReference = res.getDimensionPixelSize(R.dimen.play_header_margin_reference);
    gamesPageView.railRevealHeight = res.getDimensionPixelSize(R.dimen.play_hero_rail_reveal_height);
    gamesPageView.railHideHeight = res.getDimensionPixelSize(R.dimen.play_hero_rail_hide_height);
    gamesPageView.heroImageTitleUnscaledPaddingTop = res.getDimensionPixelSize(R.dimen.play_hero_image_title_padding_top);
    gamesPageView.heroImageTitleUnscaledWidth = res.getDimensionPixelSize(R.dimen.play_hero_image_title_max_width);
    gamesPageView.heroImageUnscaledHeight = res.getDimensionPixelSize(R.dimen.play_hero_image_height);
    gamesPageView.heroImageTitleUnscaledTextSize = res.getDimensionPixelSize(R.dimen.play_hero_image_title_text_size);
  }

  @Override
  public void unbind() {
    GamesPageView target = this.gamesPageView;
    // Makes a second unbind throw; the reference is cleared before the view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.gamesPageView = null;

    target.rootView = null;
    target.pillButtonView = null;
    target.backgroundView = null;
    target.backgroundImageView = null;
    target.backgroundTitleTextView = null;

    // Runs after this class's fields are cleared; a second call throws above and never reaches it.
    super.unbind();
  }
}
