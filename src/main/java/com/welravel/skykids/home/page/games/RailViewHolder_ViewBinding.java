/*
 * Binds a rail holder to its layout: the root and background image are required, the carousel is
 * optional, and the carousel height is read as a pixel size. unbind clears the three view fields
 * and throws if called twice.
 */
package com.welravel.skykids.home.page.games;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.carousel.CarouselView;

public class RailViewHolder_ViewBinding implements Unbinder {
  private RailViewHolder railViewHolder;

  public RailViewHolder_ViewBinding(RailViewHolder railViewHolder, View source) {
    this.railViewHolder = railViewHolder;

    railViewHolder.rootView = Utils.findRequiredView(source, R.id.viewgroup_root, "field 'rootView'");
    railViewHolder.railBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.imageview_rail_bg, "field 'railBackgroundImageView'", ImageView.class);
    // Optional lookup: yields null when the layout has no carousel, which
    // RailViewHolder.applyCarouselTopMargin checks for.
    railViewHolder.carouselView = Utils.findOptionalViewAsType(source, R.id.carouselview, "field 'carouselView'", CarouselView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    railViewHolder.carouselHeight = res.getDimensionPixelSize(R.dimen.play_cell_height);
  }

  @Override
  public void unbind() {
    RailViewHolder target = this.railViewHolder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.railViewHolder = null;

    target.rootView = null;
    target.railBackgroundImageView = null;
    target.carouselView = null;
  }
}
