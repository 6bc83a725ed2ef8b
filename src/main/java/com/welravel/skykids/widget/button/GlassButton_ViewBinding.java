/*
 * Binds GlassButton's glass container and icon views by id from the inflated source. unbind nulls
 * them and clears the target, so a second call throws IllegalStateException.
 */
package com.welravel.skykids.widget.button;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class GlassButton_ViewBinding implements Unbinder {
  private GlassButton target;

  @UiThread
  public GlassButton_ViewBinding(GlassButton target, View source) {
    this.target = target;

    target.glassContainerViewGroup = Utils.findRequiredViewAsType(source, R.id.glass_button_glass_container, "field 'glassContainerViewGroup'", ViewGroup.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.glass_button_icon, "field 'iconImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.glassContainerViewGroup = null;
    target.iconImageView = null;
  }
}
