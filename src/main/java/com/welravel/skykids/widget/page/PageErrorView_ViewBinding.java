/*
 * Fills PageErrorView's retry button and message fields from its inflated layout, requiring a
 * BounceImageButton and a TextView. On unbind it first makes further unbind calls fail and then
 * clears both fields.
 */
package com.welravel.skykids.widget.page;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.button.BounceImageButton;

public class PageErrorView_ViewBinding implements Unbinder {
  private PageErrorView target;

  public PageErrorView_ViewBinding(PageErrorView target, View source) {
    this.target = target;

    target.retryView = Utils.findRequiredViewAsType(source, R.id.imagebutton_error_retry, "field 'retryView'", BounceImageButton.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.textview_error_message, "field 'messageView'", TextView.class);
  }

  @Override
  public void unbind() {
    PageErrorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retryView = null;
    target.messageView = null;
  }
}
