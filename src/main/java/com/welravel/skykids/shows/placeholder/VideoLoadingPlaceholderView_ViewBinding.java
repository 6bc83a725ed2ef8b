/*
 * Assigns the placeholder view's image and progress bar fields from views found by id under a
 * source view, and sets them back to null on unbind. A required lookup fails when the id is
 * missing or the view has another type, and the quoted field name appears in the message.
 */
package com.welravel.skykids.shows.placeholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class VideoLoadingPlaceholderView_ViewBinding implements Unbinder {
  private VideoLoadingPlaceholderView target;

  public VideoLoadingPlaceholderView_ViewBinding(VideoLoadingPlaceholderView target, View source) {
    this.target = target;

    target.episodeImage = Utils.findRequiredViewAsType(source, R.id.image_view_episode, "field 'episodeImage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_loading_episode, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoLoadingPlaceholderView target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.episodeImage = null;
    target.progressBar = null;
  }
}
