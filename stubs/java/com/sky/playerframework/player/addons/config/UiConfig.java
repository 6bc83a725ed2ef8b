/*
 * Stand-in for the Sky player framework's config add-on (not in the tree, not served): the player
 * UI add-on's settings.
 */
package com.sky.playerframework.player.addons.config;

public final class UiConfig {
    private final boolean showProgress;

    UiConfig(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowProgress() {
        return showProgress;
    }
}
