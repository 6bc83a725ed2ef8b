/*
 * Declares one abstract play call per effect, plus a getLoaded Observable. Default methods map
 * screen events onto those calls, each forwarding to exactly one play call, so implementers supply
 * only the play calls. Several events share an effect: onEyesChanged, trackNoBuddy, openSavedGames
 * and onPlayerResize all reach playPopMedium. onSaveFailed, trackError and onRefreshFailed all
 * reach playFatalError.
 */
package com.welravel.skykids.util;

import com.welravel.skykids.model.avatar.Buddy;

/**
 * The app's sound effects, played on user actions (SoundPlayer plays them from res/raw).
 */
public interface Analytics {

    void playSelectShowEpisode();

    void playSearchButton();

    void playPopHigh();

    void playPopMedium();

    void playPopLow();

    void playCameraShutter();

    void playSelectShowEpisodeAgain();

    void playSelectShowEpisodeOnce();

    void playSelectShowEpisodeLast();

    /**
     * Takes a delay in milliseconds; onVideoStart passes its own delay through unchanged.
     */
    void playSelectShowEpisodeDelayed(int delayMillis);

    void playChannelPickerDown();

    void playChannelPickerUp();

    void playFatalError();

    void playNavigateChannel();

    void playVideoClose();

    void playVideoPause();

    void playVideoPlay();

    void playVideoPlayAgain();

    /**
     * The buddy-specific effect; onCustomise, trackPickAvatar, onBuddyClick and trackBuddySelected
     * all forward their buddy here unchanged.
     */
    void playBuddy(Buddy buddy);

    void playPopMediumAgain();

    void playPopMediumLast();

    /**
     * No default method uses this; implementers supply it.
     */
    rx.Observable<Void> getLoaded();

    // The buddy screens' sounds, named by what the user did.

    default void onHeadChanged() {
        playPopHigh();
    }

    default void onEyesChanged() {
        playPopMedium();
    }

    default void onMouthChanged() {
        playPopLow();
    }

    default void onCustomise(Buddy buddy) {
        playBuddy(buddy);
    }

    default void onSnapshotSaved() {
        playCameraShutter();
    }

    default void onSaveFailed() {
        playFatalError();
    }

    default void trackPickAvatar(Buddy buddy) {
        playBuddy(buddy);
    }

    default void trackNoBuddy() {
        playPopMedium();
    }

    // The games page's sounds: a rail's tile comes to the centre; the pill is tapped.

    default void navigateBack() {
        playNavigateChannel();
    }

    default void openSavedGames() {
        playPopMedium();
    }

    // The names the home screens play these sounds by.
    default void onSearchOpened() { playSearchButton(); }

    default void onShowOpened() { playSelectShowEpisode(); }

    default void onVideoStart(int delayMillis) { playSelectShowEpisodeDelayed(delayMillis); }

    default void onPlayerResize() { playPopMedium(); }

    default void onSkip() { playNavigateChannel(); }

    default void onBuddyClick(Buddy buddy) { playBuddy(buddy); }

    default void trackBuddySelected(Buddy buddy) { playBuddy(buddy); }

    default void trackChannelDrawerOpened() { playChannelPickerDown(); }

    default void trackChannelDrawerClosed() { playChannelPickerUp(); }

    default void trackError() { playFatalError(); }

    default void onRefreshFailed() { playFatalError(); }

    // The phone player's play/pause/replay button.
    default void trackPlay() { playVideoPlay(); }

    default void trackPause() { playVideoPause(); }

    default void trackReplay() { playVideoPlayAgain(); }
}
