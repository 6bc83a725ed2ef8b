/*
 * Stand-in for the Sky player framework's player UI add-on (not in the tree, not served): what the
 * basic controls report to the player presenter. onPositionChanged is the play/pause press.
 */
package com.sky.playerframework.player.addons.playerui.playerpresenter;

public interface BasicPlayerControlListener {
    void onPositionChanged();
}
