package com.welravel.skykids.common.sps;

/**
 * Marker exception identifying contexts in which the active stream has been stopped.
 */
public class StreamStoppedException extends Exception {

    /**
     * Raised when the heartbeat reports that the server stopped the stream.
     */
    public StreamStoppedException(String msg) {
        super(msg);
    }
}
