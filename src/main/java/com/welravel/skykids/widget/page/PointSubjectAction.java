package com.welravel.skykids.widget.page;

import android.graphics.Point;

/**
 * Forwards each point it receives into the subject, for the topmost wave point published in
 * onDraw.
 */
final class PointSubjectAction implements f.c.b_2 {

    private final f.i.a_2 subject;

    private PointSubjectAction(f.i.a_2 subject) {
        this.subject = subject;
    }

    static f.c.b_2 of(f.i.a_2 subject) {
        return new PointSubjectAction(subject);
    }

    @Override
    public void call(Object point) {
        subject.a((Point) point);
    }
}
