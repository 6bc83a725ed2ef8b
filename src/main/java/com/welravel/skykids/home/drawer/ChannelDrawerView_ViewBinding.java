/*
 * Sets ChannelDrawerView's bound view fields from the views found in the source hierarchy, and
 * nulls them again on unbind.
 */
package com.welravel.skykids.home.drawer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.wave.WaveLayout;

public class ChannelDrawerView_ViewBinding implements Unbinder {
  private ChannelDrawerView target;

  /**
   * Each lookup throws if its id is missing from source, and the typed lookups also check the
   * view's class, so a layout lacking any of these views cannot be bound. Each description string
   * names the field in that error.
   */
  public ChannelDrawerView_ViewBinding(ChannelDrawerView target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.viewgroup_channel_drawer, "field 'container'");
    target.profileNameButton = Utils.findRequiredViewAsType(source, R.id.button_profile_name, "field 'profileNameButton'", Button.class);
    target.infoSectionButton = Utils.findRequiredViewAsType(source, R.id.button_info_section, "field 'infoSectionButton'", Button.class);
    target.parentAreaNameButton = Utils.findRequiredViewAsType(source, R.id.button_parent_area_name, "field 'parentAreaNameButton'", Button.class);
    target.waveLayout = Utils.findRequiredViewAsType(source, R.id.wavelayout_channels_container, "field 'waveLayout'", WaveLayout.class);
    target.handleView = Utils.findRequiredViewAsType(source, R.id.imageview_channel_drawer_handle, "field 'handleView'", ImageView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.imageview_avatar_parent_area, "field 'profileImageView'", ImageView.class);
    target.profileArmImageView = Utils.findRequiredViewAsType(source, R.id.imageview_avatar_parent_area_arm, "field 'profileArmImageView'", ImageView.class);
    target.parentAreaBackgroundView = Utils.findRequiredView(source, R.id.view_parent_area_background, "field 'parentAreaBackgroundView'");
    target.channelPickerView = Utils.findRequiredViewAsType(source, R.id.channelpicker, "field 'channelPickerView'", ChannelPickerView.class);
  }

  /**
   * A second call throws IllegalStateException. The target reference is dropped before the fields
   * are nulled, so after the first call this binding no longer holds the view.
   */
  @Override
  public void unbind() {
    ChannelDrawerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.profileNameButton = null;
    target.infoSectionButton = null;
    target.parentAreaNameButton = null;
    target.waveLayout = null;
    target.handleView = null;
    target.profileImageView = null;
    target.profileArmImageView = null;
    target.parentAreaBackgroundView = null;
    target.channelPickerView = null;
  }
}
