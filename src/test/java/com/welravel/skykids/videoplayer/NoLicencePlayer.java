/*
 * Overrides the player view's licence lookup in tests so it returns a fixed value without reading
 * any licence file.
 */
package com.welravel.skykids.videoplayer;

import com.sky.playerframework.player.coreplayer.Player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of the framework's player view: the vendor's licence file is not in the tree, so the
 * player is handed an empty licence, as the framework's own tests do; the stand-in engine checks none.
 */
@Implements(Player.class)
public class NoLicencePlayer extends org.robolectric.shadows.ShadowViewGroup {

    @Implementation
    protected String getLicenceBuffer() {
        return "";
    }
}
