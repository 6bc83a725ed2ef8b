/*
 * Binds CloseButton's two image views by id from the inflated source view and reads its two red
 * colors from resources. unbind clears the view references once and leaves the color ints as they
 * are. A second call to unbind throws.
 */
package com.welravel.skykids.widget.button;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class CloseButton_ViewBinding implements Unbinder {
  private CloseButton target;

  @UiThread
  public CloseButton_ViewBinding(CloseButton target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view found is not an ImageView.
    target.closeImageView = Utils.findRequiredViewAsType(source, R.id.imageview_close_icon, "field 'closeImageView'", ImageView.class);
    target.closeSplatImageView = Utils.findRequiredViewAsType(source, R.id.imageview_close_splat, "field 'closeSplatImageView'", ImageView.class);
    Context context = source.getContext();
    target.redColorStart = ContextCompat.getColor(context, R.color.lightish_red);
    target.redColorEnd = ContextCompat.getColor(context, R.color.dark_red_end);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloseButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeImageView = null;
    target.closeSplatImageView = null;
  }
}
