package com.sky.sps.api.heartbeat;

/**
 * Signals missing heartbeat info; the accessor methods of SpsHeartbeatParams fail with an NPE if SPS
 * sent no heartbeat info.
 */
public class SpsHeartbeatExistsException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to catch it.
     */
    public SpsHeartbeatExistsException(String msg){
        super(msg);
    }
}
