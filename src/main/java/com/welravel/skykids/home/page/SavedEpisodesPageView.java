/*
 * Saved-episodes page that shows downloaded episodes in a grid backed by a DownloadPageAdapter and
 * forwards lifecycle, channel and refresh events to its SavedEpisodesPresenter. The presenter
 * feeds it download lists, single-download updates, the auto-selected episode and empty or error
 * states. Taps on finished downloads become player events; taps on failed ones go back to the
 * presenter, which answers with an error dialog offering removal.
 */
package com.welravel.skykids.home.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.Pair;
import android.view.View;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.R;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.common.di.ScreenFactory;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorViews;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DrmDownload;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.player.DownloadedEpisode2;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.util.AvatarResources;
import com.welravel.skykids.util.GridAutoFitLayoutManager;
import com.welravel.skykids.widget.SimpleDialog;

import rx.Observable;

import java.util.Collections;
import java.util.List;

public class SavedEpisodesPageView extends VideoPageView
        implements SavedEpisodesPresenter.SavedEpisodesView {

    public SavedEpisodesPageView(Context context) {
        super(context);
    }

    @Override
    protected SavedEpisodesPresenter createPresenter(ScreenFactory screenFactory) {
        return screenFactory.providePresenter(this);
    }

    @Override
    protected DownloadPageAdapter getAdapter() {
        return new DownloadPageAdapter(getContext());
    }

    @Override
    public void setChannel(Channel channel) {
        ((SavedEpisodesPresenter) presenter).onChannelChanged(channel);
    }

    /**
     * A refresh here selects the first finished download and publishes the presenter's remembered
     * episode to the home state.
     */
    @Override
    public void refresh() {
        ((SavedEpisodesPresenter) presenter).playDownloaded();
    }

    /**
     * Hands the presenter the adapter's failed-retry taps, not taps on finished downloads; the
     * presenter shows an error dialog for each.
     */
    @Override
    public Observable<Download> getDownloadClicks() {
        return ((DownloadPageAdapter) adapter).getFailedRetries();
    }

    @Override
    public void showContent2() {
        setAdapter(adapter);
    }

    /**
     * Status views are hidden before the adapter is rebuilt, so an earlier empty or error state
     * does not stay on top of the list.
     */
    @Override
    public void showDownloads(List<Download> downloads) {
        hideStatusViews();

        ((DownloadPageAdapter) adapter).setDownloads(downloads);
        pageRecyclerView.addOnScrollListener(getLabelHeaderOnScrollListener());

        // A fully expanded page collapses when every download fits in one row: with 4 columns and
        // 3 downloads, 3 is at most 4, so setExpanded(false, true) runs; with 5 downloads it stays
        // expanded.
        if (pageRecyclerView.isFullyExpanded() && downloads.size() <= ((GridAutoFitLayoutManager) pageRecyclerView.getLayoutManager())
                .getColumnCount(R.dimen.show_and_episode_tile_width)) {
            pageRecyclerView.setExpanded(false, true);
        }
    }

    @Override
    public void showDownload(Download download) {
        ((DownloadPageAdapter) adapter).updateDownload(download);
    }

    /**
     * The empty message and icon are chosen for the avatar, the error view is hidden, and all
     * cells are cleared so no stale tiles remain behind the empty view.
     */
    @Override
    public void showAvatarEmptyState(Avatar avatar) {
        pageEmptyView.setMessage(R.string.saved_episodes_no_content);
        pageEmptyView.setIcon(AvatarResources.getEmptySavedDrawable(avatar));
        pageEmptyView.setVisibility(VISIBLE);
        pageErrorView.setVisibility(GONE);

        ((DownloadPageAdapter) adapter).clearCells();
        ((DownloadPageAdapter) adapter).notifyDataSetChanged();
        onEmptyStateShown();
    }

    @Override
    public void showDownloadedEpisode(DrmDownload drmDownload) {
        ((DownloadPageAdapter) adapter).toggleSelection(drmDownload);
    }

    @Override
    public void clearSelection() {
        ((DownloadPageAdapter) adapter).clearSelection();
    }

    /**
     * Reports whether the adapter has a selected download; the presenter auto-selects an episode
     * only while this is false.
     */
    @Override
    public boolean hasContent() {
        return ((DownloadPageAdapter) adapter).hasSelection();
    }

    /**
     * The dialog is built only while the context is an Activity that is not finishing; otherwise
     * the error is dropped. Tapping the dialog and cancelling it both ask the presenter to remove
     * the failed download.
     */
    @Override
    public void showError(ErrorModel error, Download download) {
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {

            ErrorViews.buildErrorView(getContext(), error, SimpleDialog.DialogStyle.KIDS_MODAL)
                    .setOnClickListener((View.OnClickListener) view
                            -> ((SavedEpisodesPresenter) presenter).removeDownload(download))
                    .setOnCancelListener((DialogInterface.OnCancelListener) dialog
                            -> ((SavedEpisodesPresenter) presenter).removeDownload(download))
                    .build()
                    .show();
        }
    }

    /**
     * Each finished-download tap becomes a one-item playback list tagged with the saved-episodes
     * analytics page.
     */
    @Override
    public Observable<Pair<List<PlayerItem>, AnalyticsPage>> getPlayerEvents() {
        return ((DownloadPageAdapter) adapter).getDownloadClicks()
                .map(DownloadedEpisode2::fromDownloadRecord)
                .map(playerItem -> Pair.create(Collections.singletonList(playerItem),
                        AnalyticsPage.SAVED_EPISODES_PAGE));
    }

    @Override
    public Observable<Show> getShowClicks() {
        return Observable.empty();
    }

    @Override
    public void playFirstDownloaded() {
        ((DownloadPageAdapter) adapter).playFirstDownloaded();
    }

    /**
     * Despite the adapter method's name, this sets whether download tiles show age-rating badges.
     */
    @Override
    public void setAgeBadgesEnabled(boolean enabled) {
        ((DownloadPageAdapter) adapter).setSelectionEnabled(enabled);
    }
}
