/*
 * Assigns PageEmptyView's message text and icon fields from the views in its layout, checking each
 * for its expected type. On unbind it nulls both fields so the view stops referencing them.
 */
package com.welravel.skykids.widget.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class PageEmptyView_ViewBinding implements Unbinder {
  private PageEmptyView target;

  public PageEmptyView_ViewBinding(PageEmptyView target, View source) {
    this.target = target;

    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.textview_empty_message, "field 'messageTextView'", TextView.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.imageview_empty_icon, "field 'iconImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PageEmptyView target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextView = null;
    target.iconImageView = null;
  }
}
