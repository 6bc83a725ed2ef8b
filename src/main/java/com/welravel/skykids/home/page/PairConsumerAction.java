/*
 * Rx callback that stores each emitted pair of a PlayerItem and an Integer in HomeState via
 * setPair; MixPresenter subscribes it to the view's played item stream.
 */
package com.welravel.skykids.home.page;

import android.support.v4.util.Pair;

import com.welravel.skykids.home.HomeState;
import com.welravel.skykids.player.PlayerItem;

import rx.functions.Action1;

final class PairConsumerAction implements Action1 {

    private final HomeState homeStore;

    private PairConsumerAction(HomeState homeStore) {
        this.homeStore = homeStore;
    }

    static Action1<Pair<PlayerItem, Integer>> create(HomeState homeStore) {
        return new PairConsumerAction(homeStore);
    }

    @Override
    public void call(Object t) {
        // The raw Pair cast does not check element types; they are enforced only by the typed
        // create factory.
        homeStore.setPair((Pair) t);
    }
}
