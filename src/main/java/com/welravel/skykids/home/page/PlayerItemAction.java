/*
 * Rx callback that shows each PlayerItem emitted by HomeState on the mix view; MixPresenter lets
 * items through only while the channel is a MixChannel.
 */
package com.welravel.skykids.home.page;

import com.welravel.skykids.player.PlayerItem;

import rx.functions.Action1;

final class PlayerItemAction implements Action1 {

    private final MixPresenter.MixView view;

    private PlayerItemAction(MixPresenter.MixView view) {
        this.view = view;
    }

    static Action1<PlayerItem> create(MixPresenter.MixView view) {
        return new PlayerItemAction(view);
    }

    @Override
    public void call(Object t) {
        // Anything other than a PlayerItem fails this cast with ClassCastException.
        view.showPlayerItem((PlayerItem) t);
    }

}
