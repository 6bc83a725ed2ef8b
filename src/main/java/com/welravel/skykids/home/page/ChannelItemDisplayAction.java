/*
 * Rx callback that hands each emitted ChannelItem to the mix view's showChannelItem; MixPresenter
 * subscribes it to the default content loaded on refresh.
 */
package com.welravel.skykids.home.page;

import com.welravel.service.dataservice.model.ChannelItem;

import rx.functions.Action1;

final class ChannelItemDisplayAction implements Action1 {

    private final MixPresenter.MixView view;

    private ChannelItemDisplayAction(MixPresenter.MixView view) {
        this.view = view;
    }

    static Action1<ChannelItem> create(MixPresenter.MixView view) {
        return new ChannelItemDisplayAction(view);
    }

    @Override
    public void call(Object t) {
        // Action1 is used raw, so the argument is cast here and any value that is not a
        // ChannelItem throws ClassCastException.
        view.showChannelItem((ChannelItem) t);
    }
}
