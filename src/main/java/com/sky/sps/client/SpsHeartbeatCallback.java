/*
 * Two notifications: stopStream, which carries a reason string, and dcmDisabled, which takes no
 * arguments.
 */
package com.sky.sps.client;

public interface SpsHeartbeatCallback {

    void stopStream(String reason);

    void dcmDisabled();

}
