/*
 * Connects EpisodeLoadingViewHolder's imageView field to the placeholder image inside the row, and
 * releases it on unbind; ButterKnife.bind in the holder's constructor creates this binding.
 */
package com.welravel.skykids.widget.page;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class EpisodeLoadingViewHolder_ViewBinding implements Unbinder {
  private EpisodeLoadingViewHolder target;

  public EpisodeLoadingViewHolder_ViewBinding(EpisodeLoadingViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageview_placeholder, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    EpisodeLoadingViewHolder target = this.target;
    // Clearing target before the field makes a second unbind call throw here instead of repeating
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
