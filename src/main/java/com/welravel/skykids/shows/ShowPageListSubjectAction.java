package com.welravel.skykids.shows;

import f.c.b_2;
import f.i.a_2;

import java.util.List;

/**
 * Pushes each incoming list into the subject so later episode selections can pair with it.
 */
final class ShowPageListSubjectAction implements b_2
{
    private final a_2 subject;

    private ShowPageListSubjectAction(a_2 subject)
    {
        this.subject = subject;
    }

    static b_2 create(a_2 subject)
    {
        return new ShowPageListSubjectAction(subject);
    }

    @Override
    public void call(Object o)
    {
        subject.a((List) o);
    }
}
