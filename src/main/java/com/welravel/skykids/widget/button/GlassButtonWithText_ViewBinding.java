/*
 * Extends the GlassButton binding. The base constructor binds the glass container and icon first,
 * then this one binds the selected container and the title. unbind clears this class's fields,
 * then calls the base unbind, and throws if called twice.
 */
package com.welravel.skykids.widget.button;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class GlassButtonWithText_ViewBinding extends GlassButton_ViewBinding {
  /**
   * Kept separate from the base binding's own target field, so each level checks and clears its
   * own reference.
   */
  private GlassButtonWithText target;

  @UiThread
  public GlassButtonWithText_ViewBinding(GlassButtonWithText target, View source) {
    super(target, source);

    this.target = target;

    target.selectedContainerViewGroup = Utils.findRequiredViewAsType(source, R.id.glass_button_selected_container, "field 'selectedContainerViewGroup'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.glass_button_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    GlassButtonWithText target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedContainerViewGroup = null;
    target.titleTextView = null;

    super.unbind();
  }
}
