/*
 * Stand-in for the Sky player framework's player UI add-on (not in the tree, not served): the basic
 * controls (play/pause button, seek bar) that the player presenter drives.
 */
package com.sky.playerframework.player.addons.playerui.playerpresenter;

public interface BasicPlayerControl {
    void setBasicPlayerControlListener(BasicPlayerControlListener basicPlayerControlListener);

    void setSeekBarCurrentValue(int value);

    void setSeekBarMaxValue(int maxValue);

    int getSeekBarMaxValue();

    void setPlayButtonInPlayMode();

    void setPlayButtonInPauseMode();
}
