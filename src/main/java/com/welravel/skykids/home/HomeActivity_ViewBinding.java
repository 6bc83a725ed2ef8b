/*
 * Binds a HomeActivity to views found under a root view and later releases them. The constructor
 * looks up each view by id and writes it into the activity's fields, then reads the platform's
 * short animation time into navButtonAnimDuration. unbind nulls the view fields so the activity
 * stops holding them. One instance serves one binding: it binds in the constructor and must be
 * unbound only once.
 */
package com.welravel.skykids.home;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.home.drawer.ChannelDrawerView;
import com.welravel.skykids.home.header.HomeHeaderView;
import com.welravel.skykids.home.page.ChannelScrollView;
import com.welravel.skykids.widget.KidsVideoPlayerView;
import com.welravel.skykids.widget.page.PeekABooView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Every lookup is required: ButterKnife's Utils throws IllegalStateException naming the field
   * from the description string when an id is missing, and the AsType variants also fail when the
   * view is not of the given class.
   */
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.peekABooView = Utils.findRequiredViewAsType(source, R.id.peekabooview, "field 'peekABooView'", PeekABooView.class);
    target.rootViewGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup_root, "field 'rootViewGroup'", ViewGroup.class);
    target.kidsVideoPlayerView = Utils.findRequiredViewAsType(source, R.id.kidsvideoplayerview, "field 'kidsVideoPlayerView'", KidsVideoPlayerView.class);
    target.channelScrollView = Utils.findRequiredViewAsType(source, R.id.channel_scrollview, "field 'channelScrollView'", ChannelScrollView.class);
    target.homeHeaderView = Utils.findRequiredViewAsType(source, R.id.homeheaderview, "field 'homeHeaderView'", HomeHeaderView.class);
    target.channelDrawerView = Utils.findRequiredViewAsType(source, R.id.channelpickerview, "field 'channelDrawerView'", ChannelDrawerView.class);
    target.navigateLeftButton = Utils.findRequiredViewAsType(source, R.id.button_navigate_left, "field 'navigateLeftButton'", ImageButton.class);
    target.navigateRightButton = Utils.findRequiredViewAsType(source, R.id.button_navigate_right, "field 'navigateRightButton'", ImageButton.class);
    // These four use the plain lookup, so the fields receive a View with no class check.
    target.searchButton = Utils.findRequiredView(source, R.id.button_search, "field 'searchButton'");
    target.downloadsPillButton = Utils.findRequiredView(source, R.id.view_downloads_pill, "field 'downloadsPillButton'");
    target.mixPillButton = Utils.findRequiredView(source, R.id.view_mix_pill, "field 'mixPillButton'");
    target.channelPillButton = Utils.findRequiredView(source, R.id.channelpillview, "field 'channelPillButton'");
    target.obscurableLayerFrame = Utils.findRequiredViewAsType(source, R.id.viewgroup_obscurable_layer, "field 'obscurableLayerFrame'", FrameLayout.class);
    target.sleepModeOverlayView = Utils.findRequiredView(source, R.id.sleep_mode_overlay_view, "field 'sleepModeOverlayView'");

    // The context comes from the source view, so the resource is read for that view's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // A duration in milliseconds taken from the platform's config_shortAnimTime integer resource.
    target.navButtonAnimDuration = res.getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override
  public void unbind() {
    // Copying to a local and clearing this.target first makes a second unbind throw instead of
    // nulling the fields again.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set to a view is nulled here; navButtonAnimDuration keeps its
    // value.
    target.peekABooView = null;
    target.rootViewGroup = null;
    target.kidsVideoPlayerView = null;
    target.channelScrollView = null;
    target.homeHeaderView = null;
    target.channelDrawerView = null;
    target.navigateLeftButton = null;
    target.navigateRightButton = null;
    target.searchButton = null;
    target.downloadsPillButton = null;
    target.mixPillButton = null;
    target.channelPillButton = null;
    target.obscurableLayerFrame = null;
    target.sleepModeOverlayView = null;
  }
}
