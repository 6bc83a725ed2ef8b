/*
 * Stand-in for the Sky player framework's config add-on (not in the tree, not served): builds the
 * player UI add-on's configuration.
 */
package com.sky.playerframework.player.addons.config;

public final class ConfigFactory {

    private ConfigFactory() {
    }

    /** showProgress: whether the player presenter shows its progress view while opening or buffering. */
    public static UiConfig create(boolean showProgress) {
        return new UiConfig(showProgress);
    }
}
