/*
 * Draws one download tile for the delete screen. updateState sets the tile's selected flag and
 * border: a red border when selected, the state colour when the feature flag is on and the state
 * has one, and otherwise no border or background. getDecorationState and getGradient read that
 * selected flag, so they reflect a new selection only after updateState has run. Selected tiles
 * get the delete toggle and a red gradient.
 */
package com.welravel.skykids.downloads.delete;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.welravel.skykids.FeatureFlags;
import com.welravel.skykids.common.image.BitmapCache;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.home.page.mix.views.EpisodeDecorationView;
import com.welravel.skykids.widget.viewholder.AbstractEpisodeViewHolder;

class DownloadEpisodeViewHolder extends AbstractEpisodeViewHolder {

    DownloadEpisodeViewHolder(ViewGroup parent) {
        super(parent, AbstractEpisodeViewHolder.EpisodeSource.DOWNLOADS);
    }

    @Override
    protected Bitmap getMask(DownloadState2 downloadState) {
        return BitmapCache.loadEpisodeMask(itemView.getResources());
    }

    @Override
    public void updateState(boolean selected, DownloadState2 downloadState) {
        tileViewGroup.setSelected(selected);
        downloadStarted = selected;

        if (selected) {
            showBorder();
            tintBorder(redColor);
        } else {
            Integer stateColor = getStateColor(downloadState);
            // A null state colour means no border, even with the flag on.
            if (FeatureFlags.downloadStateColorsEnabled && stateColor != null) {
                showBorder();
                tintBorder(stateColor);
            } else {
                hideBorder();
                tileViewGroup.setBackground(null);
            }
        }
    }

    @Override
    protected EpisodeDecorationView.EpisodeState getDecorationState(DownloadState2 state) {
        return tileViewGroup.isSelected()
            ? EpisodeDecorationView.EpisodeState.TOGGLE_DELETE
            : EpisodeDecorationView.EpisodeState.TOGGLE_OFF;
    }

    @Override
    protected Drawable getGradient(DownloadState2 downloadState2) {
        if (tileViewGroup.isSelected()) {
            return redGradientDrawable;
        } else if (FeatureFlags.downloadStateColorsEnabled) {
            return getStateGradient(downloadState2);
        } else {
            // With the flag off, saving downloads get orange and FAILED gets white; all other
            // states return null, meaning no gradient.
            if (downloadState2.isSaving()) {
                return orangeGradientDrawable;
            } else if (downloadState2 == DownloadState2.FAILED) {
                return whiteGradientDrawable;
            }
        }
        return null;
    }
}
