/*
 * Adapts a show-page view into an RxJava Action1 that casts each emitted value to Integer and
 * scrolls the view to that section position.
 */
package com.welravel.skykids.shows;

import rx.functions.Action1;

final class ShowPageIntAction implements Action1
{
    private final ShowPagePresenter.ShowPageView view;

    private ShowPageIntAction(ShowPagePresenter.ShowPageView view)
    {
        this.view = view;
    }

    static Action1 create(ShowPagePresenter.ShowPageView view)
    {
        return new ShowPageIntAction(view);
    }

    @Override
    public void call(Object o)
    {
        view.scrollToSection((Integer) o);
    }
}
