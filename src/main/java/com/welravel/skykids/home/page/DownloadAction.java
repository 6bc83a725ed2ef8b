/*
 * Adapts a raw Action1 to the typed Action1 of Download that the saved-episodes presenter passes
 * to its per-download update stream. Each call casts the item to Download and hands it to the
 * view's showDownload.
 */
package com.welravel.skykids.home.page;

import com.welravel.skykids.downloads.common.Download;

import rx.functions.Action1;

final class DownloadAction implements Action1 {

    private final SavedEpisodesPresenter.SavedEpisodesView view;

    private DownloadAction(SavedEpisodesPresenter.SavedEpisodesView view) {
        this.view = view;
    }

    static Action1<Download> of(SavedEpisodesPresenter.SavedEpisodesView view) {
        return new DownloadAction(view);
    }

    @Override
    public void call(Object object) {
        view.showDownload((Download) object);
    }
}
