/*
 * Fills ShowActivity's nine view fields from a source view by resource id and clears them again on
 * unbind. Each lookup is required and typed: Utils.findRequiredViewAsType and findRequiredView
 * throw when the id is absent or the view has the wrong class. The description string names the
 * field in that error. After unbind the activity's fields are null, which is why
 * ShowActivity.finish null-checks the player.
 */
package com.welravel.skykids.shows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.shows.header.ShowHeaderView;
import com.welravel.skykids.shows.page.SeriesListView;
import com.welravel.skykids.widget.KidsVideoPlayerView;
import com.welravel.skykids.widget.page.PeekABooView;

public class ShowActivity_ViewBinding implements Unbinder {
  private ShowActivity target;

  /**
   * The target is kept so unbind can clear the same activity's fields later.
   */
  public ShowActivity_ViewBinding(ShowActivity target, View source) {
    this.target = target;

    target.rootViewGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup_root, "field 'rootViewGroup'", FrameLayout.class);
    target.kidsVideoPlayerView = Utils.findRequiredViewAsType(source, R.id.kidsvideoplayerview, "field 'kidsVideoPlayerView'", KidsVideoPlayerView.class);
    target.showVideoBackgroundView = Utils.findRequiredViewAsType(source, R.id.showvideobackgroundview, "field 'showVideoBackgroundView'", ShowVideoBackgroundView.class);
    target.contentRootViewGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup_content_root, "field 'contentRootViewGroup'", ViewGroup.class);
    target.showHeaderView = Utils.findRequiredViewAsType(source, R.id.view_showdetails, "field 'showHeaderView'", ShowHeaderView.class);
    target.seriesListView = Utils.findRequiredViewAsType(source, R.id.serieslistview, "field 'seriesListView'", SeriesListView.class);
    // closeButton and sleepModeOverlayView are plain View fields, so they are looked up without a
    // type cast.
    target.closeButton = Utils.findRequiredView(source, R.id.button_close, "field 'closeButton'");
    target.peekABooView = Utils.findRequiredViewAsType(source, R.id.peekabooview, "field 'peekABooView'", PeekABooView.class);
    target.sleepModeOverlayView = Utils.findRequiredView(source, R.id.sleep_mode_overlay_view, "field 'sleepModeOverlayView'");
  }

  /**
   * Detaches the target before nulling its fields. A second call finds the target null and throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    ShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootViewGroup = null;
    target.kidsVideoPlayerView = null;
    target.showVideoBackgroundView = null;
    target.contentRootViewGroup = null;
    target.showHeaderView = null;
    target.seriesListView = null;
    target.closeButton = null;
    target.peekABooView = null;
    target.sleepModeOverlayView = null;
  }
}
