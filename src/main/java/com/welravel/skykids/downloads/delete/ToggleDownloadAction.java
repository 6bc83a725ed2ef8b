/*
 * Casts each single-download update to Download and passes it to the view's toggleDownload, which
 * replaces the matching tile and redraws only that position.
 */
package com.welravel.skykids.downloads.delete;

import com.welravel.skykids.downloads.common.Download;

import rx.functions.Action1;

final class ToggleDownloadAction implements Action1 {

    private final DeleteDownloadsPresenter.DeleteDownloadsView view;

    private ToggleDownloadAction(DeleteDownloadsPresenter.DeleteDownloadsView view) {
        this.view = view;
    }

    static Action1 toggleDownloadAction(DeleteDownloadsPresenter.DeleteDownloadsView view) {
        return new ToggleDownloadAction(view);
    }

    @Override
    public void call(Object value) {
        view.toggleDownload((Download) value);
    }
}
