package com.welravel.skykids.videoplayer.ui.footer;

import com.sky.playerframework.player.addons.playerui.playerpresenter.BasicPlayerControl;

/**
 * The player footer's basic controls (play/pause button and buddy seek bar) as the player UI
 * add-on drives them; VideoPlayerViewModel implements it and relays each call to the footer views.
 */
public interface KidsBasicPlayerControl extends BasicPlayerControl {
}
