/*
 * Adapts a drawer view to an RxJava Action1 that passes each emitted item, which must be a String
 * or the cast throws, to setChannelSelected.
 */
package com.welravel.skykids.home.drawer;

import rx.functions.Action1;

final class ChannelSelectAction implements Action1 {

    private final ChannelDrawerPresenter.DrawerView view;

    private ChannelSelectAction(ChannelDrawerPresenter.DrawerView view) {
        this.view = view;
    }

    static Action1 create(ChannelDrawerPresenter.DrawerView view) {
        return new ChannelSelectAction(view);
    }

    @Override
    public void call(Object channelNumber) {
        view.setChannelSelected((String) channelNumber);
    }
}
