package com.welravel.skykids;

import android.view.View;

import java.util.concurrent.TimeUnit;

public final class Debouncer {

    /**
     * Shared across every caller, so a tap on any button blocks all debounced actions for 500 ms.
     */
    private static final f.i.a_2<Boolean> enabledSubject = f.i.a_2.e(true);

    public static f.d_2<Void> debounceClicks(View button) {
        return com.f.a.b.a_2.b(button)
                .b(any -> {
                    return enabledSubject.t();
                })
                .b(any -> {
                    // Disabled as soon as the click passes, and re-enabled 500 ms later by a
                    // timer.
                    enabledSubject.a(false);
                    f.d_2.b(500, TimeUnit.MILLISECONDS).c(any1 -> enabledSubject.a(true));
                });
    }

    public static <T> void debounce(T value, f.c.b_2<T> handler) {
        // Calls are dropped, not queued, while disabled; the handler runs before the re-enable
        // timer starts.
        if (enabledSubject.t()) {
            enabledSubject.a(false);
            handler.call(value);
            f.d_2.b(500, TimeUnit.MILLISECONDS).c(val -> enabledSubject.a(true));
        }
    }

}
