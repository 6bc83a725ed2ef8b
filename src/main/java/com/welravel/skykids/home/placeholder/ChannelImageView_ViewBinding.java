/*
 * Looks up the child views of an inflated ChannelImageView and assigns them to its bound fields.
 * ButterKnife.bind uses this class, and unbind clears the fields again.
 */
package com.welravel.skykids.home.placeholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class ChannelImageView_ViewBinding implements Unbinder {
  private ChannelImageView target;

  @UiThread
  public ChannelImageView_ViewBinding(ChannelImageView target, View source) {
    this.target = target;

    // Required lookups throw when a view is missing or has another type, so every layout variant
    // must contain these five views.
    target.emptySavedEpisodesViewGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup_empty_saved_episodes, "field 'emptySavedEpisodesViewGroup'", ViewGroup.class);
    target.emptySavedEpisodesTextView = Utils.findRequiredViewAsType(source, R.id.textview_empty_saved_episodes, "field 'emptySavedEpisodesTextView'", TextView.class);
    target.heroImageViewGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup_hero_image, "field 'heroImageViewGroup'", ViewGroup.class);
    target.heroImageView = Utils.findRequiredViewAsType(source, R.id.imageview_hero, "field 'heroImageView'", ImageView.class);
    target.playButton = Utils.findRequiredView(source, R.id.button_play, "field 'playButton'");
    // The empty-state illustrations are optional and stay null in the layout variant without them.
    // ChannelImageView checks emptyBackgroundImageView to choose its mode.
    target.emptyVehicleImageView = Utils.findOptionalViewAsType(source, R.id.imageview_empty_vehicle, "field 'emptyVehicleImageView'", ImageView.class);
    target.emptyBackgroundImageView = Utils.findOptionalViewAsType(source, R.id.imageview_empty_background, "field 'emptyBackgroundImageView'", ImageView.class);
    // Looked up without a type check, since the field is a plain View.
    target.emptyForegroundImageView = source.findViewById(R.id.imageview_empty_foreground);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelImageView target = this.target;
    // A second unbind fails because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptySavedEpisodesViewGroup = null;
    target.emptySavedEpisodesTextView = null;
    target.heroImageViewGroup = null;
    target.heroImageView = null;
    target.playButton = null;
    target.emptyVehicleImageView = null;
    target.emptyBackgroundImageView = null;
    target.emptyForegroundImageView = null;
  }
}
