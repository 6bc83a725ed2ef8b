/*
 * Binds AbstractPageView's pageRecyclerView to the channelview id in the source view and nulls it
 * on unbind; binding throws if that view is missing or is not a PageRecyclerView.
 */
package com.welravel.skykids.home.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.page.PageRecyclerView;

public class AbstractPageView_ViewBinding implements Unbinder {
  private AbstractPageView target;

  public AbstractPageView_ViewBinding(AbstractPageView target, View source) {
    this.target = target;

    target.pageRecyclerView = Utils.findRequiredViewAsType(source, R.id.channelview, "field 'pageRecyclerView'", PageRecyclerView.class);
  }

  @Override
  public void unbind() {
    AbstractPageView target = this.target;
    // A second unbind throws, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageRecyclerView = null;
  }
}
