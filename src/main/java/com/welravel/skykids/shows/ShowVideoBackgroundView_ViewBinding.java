/*
 * Sets ShowVideoBackgroundView's image field from a source view by id, throwing if it is missing
 * or of the wrong type. unbind nulls the field, and a second call throws IllegalStateException.
 */
package com.welravel.skykids.shows;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class ShowVideoBackgroundView_ViewBinding implements Unbinder {
  private ShowVideoBackgroundView target;

  public ShowVideoBackgroundView_ViewBinding(ShowVideoBackgroundView target, View source) {
    this.target = target;

    target.contentImageView = Utils.findRequiredViewAsType(source, R.id.imageview_content, "field 'contentImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShowVideoBackgroundView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentImageView = null;
  }
}
