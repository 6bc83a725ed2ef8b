/*
 * Casts each value of the full-downloads stream to a list of downloads and gives it to the view's
 * setDownloads, which rebuilds the grid while keeping the selection by asset id.
 */
package com.welravel.skykids.downloads.delete;

import com.welravel.skykids.downloads.common.Download;

import rx.functions.Action1;

import java.util.List;

final class DisplayDownloadsAction implements Action1 {

    private final DeleteDownloadsPresenter.DeleteDownloadsView view;

    private DisplayDownloadsAction(DeleteDownloadsPresenter.DeleteDownloadsView presenter) {
        this.view = presenter;
    }

    static Action1 create(DeleteDownloadsPresenter.DeleteDownloadsView presenter) {
        return new DisplayDownloadsAction(presenter);
    }

    @Override
    public void call(Object downloads) {
        view.setDownloads((List<Download>) downloads);
    }
}
