/*
 * Looks up a LabelHeaderView's title TextView and shadow View by id and assigns them to its
 * fields; unbind drops both references and makes any later unbind call throw.
 */
package com.welravel.skykids.widget.page;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class LabelHeaderView_ViewBinding implements Unbinder {
  private LabelHeaderView target;

  public LabelHeaderView_ViewBinding(LabelHeaderView target, View source) {
    this.target = target;

    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'labelTextView'", TextView.class);
    // No type check is needed for the shadow because its field is a plain View.
    target.shadowView = Utils.findRequiredView(source, R.id.view_shadow, "field 'shadowView'");
  }

  @Override
  public void unbind() {
    LabelHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
    target.shadowView = null;
  }
}
