/*
 * Turns a View's attach-state callbacks into events for one subscriber. Each subscription adds its
 * own listener, which emits null on attach when attachEvent is true, or on detach when it is
 * false, and skips emitting once the subscriber reports it is unsubscribed. The subscriber is
 * handed an object whose a() removes that same listener.
 */
package com.f.a.b;

import android.view.View;

import f.d_2;
import f.j_2;

final class ViewAttachOnSubscribe implements d_2.a_2 {
    final View view;
    /**
     * True emits on attach and false on detach; detachEvents passes false.
     */
    final boolean attachEvent;

    @Override
    public void call(Object o) {
        subscribe((j_2) o);
    }

    ViewAttachOnSubscribe(View view, boolean attachEvent) {
        this.view = view;
        this.attachEvent = attachEvent;
    }

    public void subscribe(final j_2<? super Void> subscriber) {
        com.f.a.a.a_2.a();

        final View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (attachEvent && !subscriber.isUnsubscribed()) {
                    ((j_2) subscriber).a((Object) null);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (!attachEvent && !subscriber.isUnsubscribed()) {
                    ((j_2) subscriber).a((Object) null);
                }
            }
        };
        // A view can hold several attach listeners, so subscriptions do not replace each other.
        view.addOnAttachStateChangeListener(listener);

        subscriber.a(new f.a.a_2() {
            @Override
            protected void a() {
                view.removeOnAttachStateChangeListener(listener);
            }
        });
    }
}
