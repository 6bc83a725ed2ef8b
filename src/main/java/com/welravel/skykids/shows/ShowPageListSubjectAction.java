/*
 * Adapts a BehaviorSubject into an RxJava Action1 that casts each value to a List and pushes it
 * with onNext, so later subscribers receive the most recent list.
 */
package com.welravel.skykids.shows;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import java.util.List;

final class ShowPageListSubjectAction implements Action1
{
    private final BehaviorSubject subject;

    private ShowPageListSubjectAction(BehaviorSubject subject)
    {
        this.subject = subject;
    }

    static Action1 create(BehaviorSubject subject)
    {
        return new ShowPageListSubjectAction(subject);
    }

    @Override
    public void call(Object o)
    {
        subject.onNext((List) o);
    }
}
