/*
 * Rx callback that shows each emitted ChannelItem through the mix view; it is the onNext handler
 * of the mix load in MixPresenter.
 */
package com.welravel.skykids.home.page;

import com.welravel.service.dataservice.model.ChannelItem;

import rx.functions.Action1;

final class ChannelItemSelectAction implements Action1 {
    private final MixPresenter.MixView view;

    private ChannelItemSelectAction(MixPresenter.MixView view) {
        this.view = view;
    }

    static Action1<ChannelItem> create(MixPresenter.MixView view) {
        return new ChannelItemSelectAction(view);
    }

    @Override
    public void call(Object t) {
        // The call runs once per emitted item, so every item of the first bucket is passed to
        // showChannelItem in turn.
        view.showChannelItem((ChannelItem) t);
    }
}
