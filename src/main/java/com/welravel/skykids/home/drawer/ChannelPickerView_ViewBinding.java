/*
 * Sets ChannelPickerView's hero tiles, grid and three-row height dimension from the source view,
 * and nulls the view fields on unbind.
 */
package com.welravel.skykids.home.drawer;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class ChannelPickerView_ViewBinding implements Unbinder {
  private ChannelPickerView target;

  /**
   * Each view lookup throws if its id is missing, and typed lookups check the class. The dimension
   * is read in pixels from the source's resources.
   */
  public ChannelPickerView_ViewBinding(ChannelPickerView target, View source) {
    this.target = target;

    target.heroChannelsLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_hero_channels, "field 'heroChannelsLinearLayout'", LinearLayout.class);
    target.mixChannelView = Utils.findRequiredView(source, R.id.view_mix_channel, "field 'mixChannelView'");
    target.downloadsChannelView = Utils.findRequiredView(source, R.id.view_downloads_channel, "field 'downloadsChannelView'");
    target.gamesChannelView = Utils.findRequiredView(source, R.id.view_games_channel, "field 'gamesChannelView'");
    target.broadcastChannelsGridLayout = Utils.findRequiredViewAsType(source, R.id.gridlayout_broadcast_channels, "field 'broadcastChannelsGridLayout'", GridLayout.class);
    target.channelPickerHeightMedium = source.getContext().getResources().getDimensionPixelSize(
        R.dimen.channel_picker_view_height_three_rows);
  }

  /**
   * A second call throws IllegalStateException. channelPickerHeightMedium is a primitive int and
   * keeps its value.
   */
  @Override
  public void unbind() {
    ChannelPickerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heroChannelsLinearLayout = null;
    target.mixChannelView = null;
    target.downloadsChannelView = null;
    target.gamesChannelView = null;
    target.broadcastChannelsGridLayout = null;
  }
}
