/*
 * ButterKnife binding for ShowHeaderView. The constructor looks up the title, logo and download
 * views in the source view, failing if any is missing or of another type, and unbind clears them
 * again.
 */
package com.welravel.skykids.shows.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.button.BounceImageButton;

public class ShowHeaderView_ViewBinding implements Unbinder
{
  private ShowHeaderView target;

  public ShowHeaderView_ViewBinding(ShowHeaderView target, View source)
  {
    this.target = target;

    // The quoted text names the field in the error raised when the view is absent.
    target.showTextView = Utils.findRequiredViewAsType(source, R.id.textview_show_title, "field 'showTextView'", TextView.class);
    target.channelLogoImageView = Utils.findRequiredViewAsType(source, R.id.imageview_channel_logo, "field 'channelLogoImageView'", ImageView.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.button_download, "field 'downloadButton'", BounceImageButton.class);
  }

  @Override
  public void unbind()
  {
    ShowHeaderView target = this.target;
    // Because the first unbind nulls target, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showTextView = null;
    target.channelLogoImageView = null;
    target.downloadButton = null;
  }
}
