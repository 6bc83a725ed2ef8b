package com.welravel.skykids.player.components;

/**
 * The player's app-wide parts, built once by the application and handed to the screens.
 */
public class PlayerSet {

    private final PlayerListener listener;
    private final PlayerNotifier notifier;
    private final PlayerRouter router;
    private final PlayerReceiver receiver;

    public PlayerSet(PlayerListener listener, PlayerNotifier notifier, PlayerRouter router, PlayerReceiver receiver) {
        this.listener = listener;
        this.notifier = notifier;
        this.router = router;
        this.receiver = receiver;
    }

    public PlayerListener getListener() {
        return listener;
    }

    public PlayerNotifier getNotifier() {
        return notifier;
    }

    public PlayerRouter getRouter() {
        return router;
    }

    public PlayerReceiver getReceiver() {
        return receiver;
    }
}
