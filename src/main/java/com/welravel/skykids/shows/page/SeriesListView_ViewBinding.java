/*
 * Fills SeriesListView's bound fields from a source view by resource id.
 * Utils.findRequiredViewAsType fails if a view is missing or has the wrong type. headerShadowView
 * only needs to be a View, so its type is not checked. unbind nulls every field and can succeed
 * only once per binding.
 */
package com.welravel.skykids.shows.page;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.page.LabelHeaderView;
import com.welravel.skykids.widget.page.PageEmptyView;
import com.welravel.skykids.widget.page.PageErrorView;
import com.welravel.skykids.widget.page.PageRecyclerView;

public class SeriesListView_ViewBinding implements Unbinder {
  private SeriesListView target;

  public SeriesListView_ViewBinding(SeriesListView target, View source) {
    this.target = target;

    target.expandingRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_show, "field 'expandingRecyclerView'", PageRecyclerView.class);
    target.labelHeaderViewGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup_label_header, "field 'labelHeaderViewGroup'", ViewGroup.class);
    target.labelHeaderView = Utils.findRequiredViewAsType(source, R.id.view_label_header, "field 'labelHeaderView'", LabelHeaderView.class);
    target.pageErrorView = Utils.findRequiredViewAsType(source, R.id.errorview_feed, "field 'pageErrorView'", PageErrorView.class);
    target.pageEmptyView = Utils.findRequiredViewAsType(source, R.id.feedemptyview, "field 'pageEmptyView'", PageEmptyView.class);
    target.headerShadowView = Utils.findRequiredView(source, R.id.header_shadow, "field 'headerShadowView'");
  }

  @Override
  public void unbind() {
    SeriesListView target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind is rejected.
    this.target = null;

    target.expandingRecyclerView = null;
    target.labelHeaderViewGroup = null;
    target.labelHeaderView = null;
    target.pageErrorView = null;
    target.pageEmptyView = null;
    target.headerShadowView = null;
  }
}
