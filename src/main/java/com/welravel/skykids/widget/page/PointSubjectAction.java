/*
 * Casts each received value to a Point and pushes it into the wrapped BehaviorSubject, so a
 * stream's result becomes that subject's latest value.
 */
package com.welravel.skykids.widget.page;

import android.graphics.Point;

final class PointSubjectAction implements rx.functions.Action1 {

    private final rx.subjects.BehaviorSubject subject;

    private PointSubjectAction(rx.subjects.BehaviorSubject subject) {
        this.subject = subject;
    }

    static rx.functions.Action1 of(rx.subjects.BehaviorSubject subject) {
        return new PointSubjectAction(subject);
    }

    @Override
    public void call(Object point) {
        subject.onNext((Point) point);
    }
}
