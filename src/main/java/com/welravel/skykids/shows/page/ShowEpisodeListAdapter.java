/*
 * The concrete adapter for a show's episode list. It creates EpisodeViewHolder tiles tagged
 * SHOW_EPISODES, keeps every tile clickable whatever its download state, and reports single
 * selection to the base class.
 */
package com.welravel.skykids.shows.page;

import android.content.Context;
import android.view.ViewGroup;

import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.widget.viewholder.AbstractEpisodeViewHolder;
import com.welravel.skykids.widget.viewholder.EpisodeViewHolder;

public class ShowEpisodeListAdapter extends BaseEpisodeListAdapter {
  public ShowEpisodeListAdapter(final Context context) {
    super(context);
  }

  @Override
  protected AbstractEpisodeViewHolder newEpisodeViewHolder(ViewGroup parent) {
    return createShowEpisodeViewHolder(parent);
  }

  /**
   * A protected hook, so a subclass can swap the holder without changing newEpisodeViewHolder.
   */
  protected EpisodeViewHolder createShowEpisodeViewHolder(ViewGroup parent) {
    return new EpisodeViewHolder(parent, AbstractEpisodeViewHolder.EpisodeSource.SHOW_EPISODES);
  }

  @Override
  protected boolean isEpisodeClickable(final DownloadState2 downloadState) {
    // Ignores the download state, so every tile stays clickable.
    return true;
  }

  @Override
  protected boolean isMultiSelect() {
    return false;
  }
}
