/*
 * Binds the four child views of ProfileSleepModeButton by id from the inflated source. The profile
 * button is bound as a plain View with no type check, and the others as their concrete types.
 * unbind clears all four references once and throws if called again.
 */
package com.welravel.skykids.widget.button;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class ProfileSleepModeButton_ViewBinding implements Unbinder {
  private ProfileSleepModeButton target;

  @UiThread
  public ProfileSleepModeButton_ViewBinding(ProfileSleepModeButton target, View source) {
    this.target = target;

    target.profileButton = Utils.findRequiredView(source, R.id.button_profile, "field 'profileButton'");
    target.profileNameTextView = Utils.findRequiredViewAsType(source, R.id.glass_button_title, "field 'profileNameTextView'", TextView.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.glass_button_icon, "field 'iconImageView'", ImageView.class);
    target.sleepModeStateTextView = Utils.findRequiredViewAsType(source, R.id.textview_profile_sleep_mode_state, "field 'sleepModeStateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSleepModeButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileButton = null;
    target.profileNameTextView = null;
    target.iconImageView = null;
    target.sleepModeStateTextView = null;
  }
}
