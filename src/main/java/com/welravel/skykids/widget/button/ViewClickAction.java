/*
 * Adapts a View.OnClickListener to an RxJava Action1: each item passed to call is cast to View and
 * handed to onClick, so a non-View item throws ClassCastException.
 */
package com.welravel.skykids.widget.button;

import android.view.View;

import rx.functions.Action1;

final class ViewClickAction implements Action1 {

    private final View.OnClickListener listener;

    private ViewClickAction(View.OnClickListener listener) {
        this.listener = listener;
    }

    static Action1 create(View.OnClickListener listener) {
        return new ViewClickAction(listener);
    }

    @Override
    public void call(Object view) {
        listener.onClick((View) view);
    }
}
