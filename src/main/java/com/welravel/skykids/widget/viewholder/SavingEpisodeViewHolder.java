/*
 * Episode tile for picking episodes to save. For saved or saving episodes it hides the decoration
 * and, every three seconds, flips the title switcher between the state text and the episode title;
 * other states show save toggles whose look depends on whether the tile is selected. Selection is
 * read back from tileViewGroup, so getDecorationState and getGradient reflect the last updateState
 * call.
 */
package com.welravel.skykids.widget.viewholder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.skykids.R;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.common.image.BitmapCache;
import com.welravel.skykids.home.page.mix.views.EpisodeDecorationView;

import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import android.support.v4.content.ContextCompat;

public class SavingEpisodeViewHolder extends AbstractEpisodeViewHolder {

    private Subscription stateTextSubscription;

    public SavingEpisodeViewHolder(ViewGroup container) {
        super(container, EpisodeSource.SAVEABLE_EPISODES);

        Animation animIn = AnimationUtils.loadAnimation(itemView.getContext(), android.R.anim.fade_in);
        Animation animOut = AnimationUtils.loadAnimation(itemView.getContext(), android.R.anim.fade_out);

        showTitleTextSwitcher.setInAnimation(animIn);
        showTitleTextSwitcher.setOutAnimation(animOut);

        setTitleColor(R.color.greyish_brown);
    }

    @Override
    public void bindEpisode(Episode episode, DownloadState2 downloadState) {
        super.bindEpisode(episode, downloadState);

        // Cancels the cycle left by an earlier bind, so a recycled tile does not keep writing
        // another episode's text.
        if (stateTextSubscription != null) {
            stateTextSubscription.unsubscribe();
            stateTextSubscription = null;
        }

        if (downloadState.isSavedOrSaving()) {
            decorationView.setVisibility(View.GONE);
            showTitleTextSwitcher.setVisibility(View.VISIBLE);
            setTitleColor(R.color.alpha_greyish_brown_50);

            // Alternates between the saving state text and the episode title until the view is detached or rebound.
            stateTextSubscription = Observable.interval(3, TimeUnit.SECONDS)
                    .map(tick -> tick % 2 == 0)
                    .takeUntil(RxView.detaches(this.itemView))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(showState -> {
                        // Ticks arrive every three seconds starting at 0, so the state text
                        // appears after 3 seconds, the title after 6, and so on.
                        String text = showState ? getSavingStateText(downloadState) : episode.getTitle();
                        showTitleTextSwitcher.setText(text);
                    });
        } else {
            setTitleColor(R.color.greyish_brown);
        }
    }

    @Override
    public void updateState(boolean selected, DownloadState2 state) {
        // Selection shows an orange border; deselection removes both border and background.
        tileViewGroup.setSelected(selected);

        if (selected) {
            showBorder();
            tintBorder(orangeColor);
        } else {
            hideBorder();
            tileViewGroup.setBackground(null);
        }
    }

    @Override
    protected Drawable getDecoratorGlassDrawable(DownloadState2 state) {
        // Saved or saving tiles use the channel show artwork as their glass; others keep the base
        // choice.
        if (state.isSavedOrSaving()) {
            return ContextCompat.getDrawable(glassView.getContext(), R.drawable.channel_show);
        } else {
            return super.getDecoratorGlassDrawable(state);
        }
    }

    private void setTitleColor(int colorRes) {
        final int color = ContextCompat.getColor(itemView.getContext(), colorRes);
        // The switcher must hold two TextViews; both get the color so whichever is showing after a
        // flip matches.
        TextView incoming = (TextView) showTitleTextSwitcher.getChildAt(0);
        TextView outgoing = (TextView) showTitleTextSwitcher.getChildAt(1);

        incoming.setTextColor(color);
        outgoing.setTextColor(color);
    }

    @Override
    protected Bitmap getMask(DownloadState2 state) {
        final Resources resources = itemView.getResources();

        // Saved or saving tiles use the plain episode mask bitmap, all others the shared episode
        // mask.
        return state.isSavedOrSaving()
                ? BitmapCache.loadBitmap(resources, R.drawable.episode_mask, null)
                : BitmapCache.loadEpisodeMask(resources);
    }

    @Override
    protected EpisodeDecorationView.EpisodeState getDecorationState(DownloadState2 state) {
        // Only downloadable or failed episodes get save toggles; a selected one also reapplies the
        // selected border and gets TOGGLE_SAVE, an unselected one TOGGLE_OFF.
        if (state == DownloadState2.DOWNLOADABLE || state == DownloadState2.FAILED) {
            if (tileViewGroup.isSelected()) {
                updateState(true, state);
                return EpisodeDecorationView.EpisodeState.TOGGLE_SAVE;
            }

            return EpisodeDecorationView.EpisodeState.TOGGLE_OFF;
        }

        return EpisodeDecorationView.EpisodeState.DEFAULT;
    }

    @Override
    protected Drawable getGradient(DownloadState2 state) {
        // Saved or saving tiles get the white gradient; downloadable or failed ones get orange
        // only while selected; all others get none.
        if (state.isSavedOrSaving()) {
            return whiteGradientDrawable;
        } else if (state == DownloadState2.DOWNLOADABLE || state == DownloadState2.FAILED) {
            if (tileViewGroup.isSelected()) {
                return orangeGradientDrawable;
            }
        }

        return null;
    }

    /**
     * Returns text for saving states and DOWNLOADED only; any other state throws
     * IllegalStateException.
     */
    private String getSavingStateText(DownloadState2 downloadState) {
        if (downloadState.isSaving()) {
            return tileView.getContext().getString(R.string.download_episodes_state_saving);
        } else if (downloadState == DownloadState2.DOWNLOADED) {
            return tileView.getContext().getString(R.string.download_episodes_state_saved);
        } else {
            throw new IllegalStateException("Cant get string for state " + downloadState.toString());
        }
    }
}
