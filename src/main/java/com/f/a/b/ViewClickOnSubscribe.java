/*
 * Turns clicks on a View into null events for one subscriber, ignoring clicks once it reports
 * unsubscribed, and hands it an object whose a() clears the listener.
 */
package com.f.a.b;

import android.view.View;

import f.d_2;
import f.j_2;

final class ViewClickOnSubscribe implements d_2.a_2 {
    final View view;

    @Override
    public void call(Object o) {
        subscribe((j_2) o);
    }

    ViewClickOnSubscribe(View view) {
        this.view = view;
    }

    public void subscribe(final j_2<? super Void> subscriber) {
        com.f.a.a.a_2.a();

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subscriber.isUnsubscribed()) {
                    ((j_2) subscriber).a((Object) null);
                }
            }
        };
        // A view holds a single click listener, so this replaces any existing one, including one
        // from an earlier subscription.
        view.setOnClickListener(listener);

        subscriber.a(new f.a.a_2() {
            @Override
            protected void a() {
                // Clears whatever click listener is set at that moment, not only the one set here.
                view.setOnClickListener(null);
            }
        });
    }
}
