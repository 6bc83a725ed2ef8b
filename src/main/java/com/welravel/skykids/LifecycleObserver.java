/*
 * Builds a three-level chain of default methods. The entry the host calls
 * (onCreatePostStartupComplete, onStart2 and so on) forwards to an onLifecycle method, and that
 * forwards to an onView hook that does nothing.
 */
package com.welravel.skykids;

/**
 * Receives the lifecycle of the screen that hosts it (BaseActivity, BaseFragment): presenters and
 * the views in a screen's layout. Each event has three names, the one the host calls first; by
 * default each hands on to the next, so an observer overrides whichever name it uses.
 */
public interface LifecycleObserver {

    default void onCreatePostStartupComplete() {
        onLifecycleCreate();
    }

    default void onStart2() {
        onLifecycleStart();
    }

    default void onResume2() {
        onLifecycleResume();
    }

    /**
     * Pause has no middle onLifecycle step: onPause2 goes straight to onViewPaused.
     */
    default void onPause2() {
        onViewPaused();
    }

    default void onStop2() {
        onLifecycleStop();
    }

    default void onDestroyPostStartupComplete() {
        onLifecycleDestroy();
    }

    /**
     * If a middle method is overridden without calling super, the onView hook beneath it is never
     * reached.
     */
    default void onLifecycleCreate() {
        onViewCreated();
    }

    default void onLifecycleStart() {
        onViewStarted();
    }

    default void onLifecycleResume() {
        onViewResumed();
    }

    default void onLifecycleStop() {
        onViewStopped();
    }

    default void onLifecycleDestroy() {
        onViewDestroyed();
    }

    /**
     * The last-level hooks are empty, so an observer that overrides nothing reacts to no event at
     * all.
     */
    default void onViewCreated() {
    }

    default void onViewStarted() {
    }

    default void onViewResumed() {
    }

    default void onViewPaused() {
    }

    default void onViewStopped() {
    }

    default void onViewDestroyed() {
    }
}
