package com.f.a.b;

import android.view.View;

import f.d_2;

/**
 * Static factory methods for creating event streams for {@link View}.
 */
public final class RxView {

    /**
     * Create an observable which emits when {@code view} is detached from a window.
     */
    public static d_2<Void> detachEvents(View view) {
        com.f.a.a.a_2.a(view, "view == null");
        // false selects detach events; attach callbacks then emit nothing.
        return d_2.a(new ViewAttachOnSubscribe(view, false));
    }

    /**
     * Create an observable of click events for {@code view}.
     *
     * @param view the view to emit click events
     * @return an observable of click events
     */
    public static d_2<Void> clicks(View view) {
        com.f.a.a.a_2.a(view, "view == null");
        // Emits null once per click while subscribed.
        return d_2.a(new ViewClickOnSubscribe(view));
    }
}
