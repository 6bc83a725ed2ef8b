/*
 * Adapts a View.OnClickListener to an RxJava Action1 so it can consume a stream of clicked views;
 * call casts each value to View.
 */
package com.welravel.skykids.widget.viewholder;

import android.view.View;

import rx.functions.Action1;

final class ViewClickAction implements Action1 {

    private final View.OnClickListener listener;

    private ViewClickAction(View.OnClickListener listener) {
        this.listener = listener;
    }

    static Action1 wrap(View.OnClickListener onClickListener) {
        return new ViewClickAction(onClickListener);
    }

    @Override
    public void call(Object view) {
        listener.onClick((View) view);
    }
}
