/*
 * Third parties a client can list in its capabilities request element.
 */
package com.sky.sps.api.play.payload;

public enum SpsThirdParty {

    COMSCORE,
    CONVIVA
}
