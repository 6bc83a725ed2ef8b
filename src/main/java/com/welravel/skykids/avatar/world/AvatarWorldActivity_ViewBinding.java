/*
 * Fills the view fields of an AvatarWorldActivity from an inflated view hierarchy by resource id,
 * and clears them again on unbind. The constructor does every lookup at once. It uses typed
 * lookups where a field needs a concrete widget class and plain lookups where View is enough. The
 * string passed with each id names the field for the library's error message when a required view
 * is missing. unbind may run only once, because it drops its reference to the activity and then
 * nulls every bound field.
 */
package com.welravel.skykids.avatar.world;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.CustomisedAvatarView;
import com.welravel.skykids.widget.button.GlassButtonWithText;

public class AvatarWorldActivity_ViewBinding implements Unbinder {
  private AvatarWorldActivity target;

  public AvatarWorldActivity_ViewBinding(AvatarWorldActivity target, View source) {
    this.target = target;

    // The required lookups fail rather than return null, so every field is set after construction.
    target.closeButton = Utils.findRequiredView(source, R.id.button_avatar_world_close, "field 'closeButton'");
    target.avatarWorldTitle = Utils.findRequiredViewAsType(source, R.id.textview_avatar_world_title, "field 'avatarWorldTitle'", TextView.class);
    target.swapAvatarButton = Utils.findRequiredViewAsType(source, R.id.button_swap_avatar, "field 'swapAvatarButton'", GlassButtonWithText.class);
    target.customiseAvatarButton = Utils.findRequiredViewAsType(source, R.id.button_customise_avatar, "field 'customiseAvatarButton'", GlassButtonWithText.class);
    target.customisedAvatarView = Utils.findRequiredViewAsType(source, R.id.customised_avatar, "field 'customisedAvatarView'", CustomisedAvatarView.class);
    target.customisedAvatarBackground = Utils.findRequiredViewAsType(source, R.id.avatar_world_customised_avatar_background, "field 'customisedAvatarBackground'", ImageView.class);
    target.customisedAvatarBackgroundGradient = Utils.findRequiredViewAsType(source, R.id.avatar_world_customised_avatar_background_gradient, "field 'customisedAvatarBackgroundGradient'", ImageView.class);
    target.avatarWorldBackground = Utils.findRequiredView(source, R.id.avatar_world_background, "field 'avatarWorldBackground'");
    target.avatarWorldLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_avatar_world, "field 'avatarWorldLinearLayout'", LinearLayout.class);
    target.sleepModeOverlayView = Utils.findRequiredView(source, R.id.sleep_mode_overlay_view, "field 'sleepModeOverlayView'");
  }

  @Override
  public void unbind() {
    AvatarWorldActivity target = this.target;
    // A second call finds target already null and throws, which stops the fields being cleared
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the views.
    target.closeButton = null;
    target.avatarWorldTitle = null;
    target.swapAvatarButton = null;
    target.customiseAvatarButton = null;
    target.customisedAvatarView = null;
    target.customisedAvatarBackground = null;
    target.customisedAvatarBackgroundGradient = null;
    target.avatarWorldBackground = null;
    target.avatarWorldLinearLayout = null;
    target.sleepModeOverlayView = null;
  }
}
