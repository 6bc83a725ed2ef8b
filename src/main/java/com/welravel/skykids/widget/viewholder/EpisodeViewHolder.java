/*
 * Standard episode tile that turns a download state into its mask, decoration, border and
 * gradient, adding only these mappings and its selection styling to the base class.
 */
package com.welravel.skykids.widget.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.welravel.skykids.FeatureFlags;
import com.welravel.skykids.R;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.common.image.BitmapCache;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.home.page.mix.views.EpisodeDecorationView;

public class EpisodeViewHolder extends AbstractEpisodeViewHolder {

    public EpisodeViewHolder(ViewGroup container, EpisodeSource sourceType) {
        super(container, sourceType);
    }

    @Override
    protected Bitmap getMask(DownloadState2 state) {
        return BitmapCache.loadEpisodeMask(itemView.getResources());
    }

    @Override
    protected EpisodeDecorationView.EpisodeState getDecorationState(DownloadState2 state) {
        // Downloadable, not-downloadable and downloaded states share the DOWNLOADED decoration;
        // FAILED and DOWNLOADING get their own, and any other state falls back to DEFAULT.
        switch (state) {
            case DOWNLOADABLE:
            case NOT_DOWNLOADABLE:
            case DOWNLOADED:
                return EpisodeDecorationView.EpisodeState.DOWNLOADED;
            case FAILED:
                return EpisodeDecorationView.EpisodeState.FAILED;
            case DOWNLOADING:
                return EpisodeDecorationView.EpisodeState.DOWNLOADING;
            default:
                return EpisodeDecorationView.EpisodeState.DEFAULT;
        }
    }

    @Override
    public void updateState(boolean isSelected, DownloadState2 state) {
        tileViewGroup.setSelected(isSelected);
        // A selected tile drops its border and gets the selected artwork loaded asynchronously
        // into the background callback; an unselected one clears that background and shows a
        // state-tinted border only when the feature flag is on and the state has a color.
        if (isSelected) {
            hideBorder();
            ImageLoader
                    .loadResourceWithTarget(tileViewGroup.getContext(), getSelectedDrawableRes(), Bitmap.Config.RGB_565,
                            backgroundCallback);
        } else {
            tileViewGroup.setBackground(null);
            final Integer strokeColorId = getStateColor(state);
            if(FeatureFlags.downloadStateColorsEnabled && strokeColorId != null) {
                showBorder();
                tintBorder(strokeColorId);
            } else {
                hideBorder();
            }
        }
    }

    @Override
    protected Drawable getGradient(DownloadState2 state) {
        if (FeatureFlags.downloadStateColorsEnabled) {
            return getStateGradient(state);
        }

        // Without the flag, saving states get orange, FAILED gets white and every other state gets
        // no gradient.
        return state.isSaving()
                ? orangeGradientDrawable
                : (state == DownloadState2.FAILED
                ? whiteGradientDrawable
                : null);
    }

    private int getSelectedDrawableRes() {
        return R.drawable.channel_episode_selected;
    }
}
