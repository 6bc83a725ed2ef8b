/*
 * Calls playVideoClose on the Analytics collaborator for each click the injected ClickSource
 * emits. The subscription is made in onLifecycleStart and handed to the base class's
 * unsubscribeOnStop.
 */
package com.welravel.skykids.widget.button;

import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.util.Analytics;

import rx.Observable;

/**
 * Presenter that notifies its handler every time a click event is emitted.
 */
public class ButtonPresenter extends BasePresenter {

    private final ClickSource clickSource;
    private final Analytics sounds;


    public ButtonPresenter(ClickSource clickSource, Analytics sounds) {
        this.clickSource = clickSource;
        this.sounds = sounds;
    }


    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();
        unsubscribeOnStop(clickSource
                .clicks()
                .subscribe(click -> sounds.playVideoClose())
        );
    }


    /**
     * Only the arrival of an item matters; its Void value is never read.
     */
    public interface ClickSource {
        Observable<Void> clicks();
    }

}
