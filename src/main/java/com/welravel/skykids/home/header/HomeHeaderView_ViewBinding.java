/*
 * Binds HomeHeaderView's mix header views, pill views and delete button to views found by id in
 * the source view, and nulls them all again on unbind.
 */
package com.welravel.skykids.home.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class HomeHeaderView_ViewBinding implements Unbinder {
  private HomeHeaderView target;

  public HomeHeaderView_ViewBinding(HomeHeaderView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent, and the typed forms also throw if the view
    // has the wrong class, so the layout must contain all ten ids.
    target.mixLeftDecorationView = Utils.findRequiredViewAsType(source, R.id.view_mix_header_left_decoration, "field 'mixLeftDecorationView'", ImageView.class);
    target.mixLeftGamesDecorationViewGroup = Utils.findRequiredView(source, R.id.view_mix_header_games_left_decoration, "field 'mixLeftGamesDecorationViewGroup'");
    target.mixLeftGamesDecorationView = Utils.findRequiredView(source, R.id.view_mix_header_games_arrow_left, "field 'mixLeftGamesDecorationView'");
    target.mixLeftGamesBuddyDecorationView = Utils.<ImageView>findRequiredViewAsType(source, R.id.view_mix_header_games_buddy_left, "field 'mixLeftGamesBuddyDecorationView'", ImageView.class);
    target.mixPillView = Utils.findRequiredView(source, R.id.view_mix_pill, "field 'mixPillView'");
    target.mixHeaderText = Utils.findRequiredViewAsType(source, R.id.textview_mix_header_text, "field 'mixHeaderText'", TextView.class);
    target.mixRightDecorationView = Utils.findRequiredViewAsType(source, R.id.view_mix_header_right_decoration, "field 'mixRightDecorationView'", ImageView.class);
    target.channelPillView = Utils.findRequiredViewAsType(source, R.id.channelpillview, "field 'channelPillView'", ChannelPillView.class);
    target.downloadsPillView = Utils.findRequiredView(source, R.id.view_downloads_pill, "field 'downloadsPillView'");
    target.deleteButton = Utils.findRequiredView(source, R.id.button_delete, "field 'deleteButton'");
  }

  @Override
  public void unbind() {
    HomeHeaderView target = this.target;
    // unbind works only once; a second call throws because the target reference was cleared by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared before the fields, so the guard above trips on any
    // repeat call.
    this.target = null;

    // Releasing every bound view stops the header view from keeping references to the old view
    // hierarchy.
    target.mixLeftDecorationView = null;
    target.mixLeftGamesDecorationViewGroup = null;
    target.mixLeftGamesDecorationView = null;
    target.mixLeftGamesBuddyDecorationView = null;
    target.mixPillView = null;
    target.mixHeaderText = null;
    target.mixRightDecorationView = null;
    target.channelPillView = null;
    target.downloadsPillView = null;
    target.deleteButton = null;
  }
}
