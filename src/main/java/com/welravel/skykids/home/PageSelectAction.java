package com.welravel.skykids.home;

import com.welravel.skykids.home.page.ChannelScrollView;

import f.c.b_2;

/**
 * Forwards each page scroll event to HomeState.
 */
final class PageSelectAction implements b_2 {

    private final HomeState viewModel;

    private PageSelectAction(HomeState viewModel) {
        this.viewModel = viewModel;
    }

    static b_2 create(HomeState viewModel) {
        return new PageSelectAction(viewModel);
    }

    @Override
    public void call(Object event) {
        // Events must be PageScrollEvent, otherwise the cast throws.
        ChannelScrollView.PageScrollEvent scrollEvent = (ChannelScrollView.PageScrollEvent) event;
        viewModel.setScroll(scrollEvent);
    }
}
