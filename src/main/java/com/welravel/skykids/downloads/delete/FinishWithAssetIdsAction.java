/*
 * Casts the value to a list of asset ids and calls the view's finishWithAssetIds, which returns
 * them as an array result and closes the screen.
 */
package com.welravel.skykids.downloads.delete;

import rx.functions.Action1;

import java.util.List;

final class FinishWithAssetIdsAction implements Action1 {

    private final DeleteDownloadsPresenter.DeleteDownloadsView view;

    private FinishWithAssetIdsAction(DeleteDownloadsPresenter.DeleteDownloadsView view) {
        this.view = view;
    }

    static Action1 create(DeleteDownloadsPresenter.DeleteDownloadsView view) {
        return new FinishWithAssetIdsAction(view);
    }

    @Override
    public void call(Object value) {
        view.finishWithAssetIds((List<String>) value);
    }
}
