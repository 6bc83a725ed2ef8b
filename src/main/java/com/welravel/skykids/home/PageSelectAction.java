/*
 * Rx Action1 that forwards each page scroll event into HomeState.setScroll, so subscribers of
 * observeScroll receive it.
 */
package com.welravel.skykids.home;

import com.welravel.skykids.home.page.ChannelScrollView;

import rx.functions.Action1;

final class PageSelectAction implements Action1 {

    private final HomeState viewModel;

    private PageSelectAction(HomeState viewModel) {
        this.viewModel = viewModel;
    }

    static Action1<ChannelScrollView.PageScrollEvent> create(HomeState viewModel) {
        return new PageSelectAction(viewModel);
    }

    @Override
    public void call(Object event) {
        // Anything other than a PageScrollEvent throws ClassCastException here.
        ChannelScrollView.PageScrollEvent scrollEvent = (ChannelScrollView.PageScrollEvent) event;
        viewModel.setScroll(scrollEvent);
    }
}
