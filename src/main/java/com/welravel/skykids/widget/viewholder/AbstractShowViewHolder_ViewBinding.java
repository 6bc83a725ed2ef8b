/*
 * Assigns an AbstractShowViewHolder's image view, title view and tile group by id, and reads its
 * cell width and height in pixels from the source view's resources. unbind clears the three views
 * and the target, and it throws if called a second time.
 */
package com.welravel.skykids.widget.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class AbstractShowViewHolder_ViewBinding implements Unbinder {
  private AbstractShowViewHolder target;

  public AbstractShowViewHolder_ViewBinding(AbstractShowViewHolder target, View source) {
    this.target = target;

    target.showImageView = Utils.findRequiredViewAsType(source, R.id.imageview_show, "field 'showImageView'", ImageView.class);
    target.showTitleView = Utils.findRequiredViewAsType(source, R.id.textview_show_title, "field 'showTitleView'", TextView.class);
    target.glassSelection = Utils.findRequiredViewAsType(source, R.id.viewgroup_show_tile, "field 'glassSelection'", ViewGroup.class);

    Resources res = source.getContext().getResources();
    target.cellWidth = res.getDimensionPixelSize(R.dimen.show_cell_width);
    target.cellHeight = res.getDimensionPixelSize(R.dimen.show_cell_height);
  }

  @Override
  public void unbind() {
    AbstractShowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the views are cleared; the cell sizes stay on the holder.
    target.showImageView = null;
    target.showTitleView = null;
    target.glassSelection = null;
  }
}
