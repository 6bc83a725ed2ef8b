/*
 * Rx callback that passes each formatted recently viewed episode list to the mix view; it is the
 * onNext handler of MixPresenter's recently viewed load.
 */
package com.welravel.skykids.home.page;

import com.welravel.skykids.player.ResumableEpisode;

import rx.functions.Action1;

import java.util.List;

final class RecentlyViewedAction implements Action1 {

    private final MixPresenter.MixView view;

    private RecentlyViewedAction(MixPresenter.MixView view) {
        this.view = view;
    }

    static Action1<List<ResumableEpisode>> create(MixPresenter.MixView view) {
        return new RecentlyViewedAction(view);
    }

    @Override
    public void call(Object t) {
        // The raw List cast accepts any list; its element type comes only from the create
        // factory's declared type.
        view.showRecentlyViewed((List) t);
    }
}
