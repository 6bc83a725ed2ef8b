package com.welravel.skykids.shows;

import f.c.b_2;

/**
 * Forwards a section position to the view; the argument must be an Integer or the cast throws.
 */
final class ShowPageIntAction implements b_2
{
    private final ShowPagePresenter.ShowPageView view;

    private ShowPageIntAction(ShowPagePresenter.ShowPageView view)
    {
        this.view = view;
    }

    static b_2 create(ShowPagePresenter.ShowPageView view)
    {
        return new ShowPageIntAction(view);
    }

    @Override
    public void call(Object o)
    {
        view.scrollToSection((Integer) o);
    }
}
