/*
 * Decides whether a given DrmSession is still valid, returning true or false.
 */
package com.sky.playerframework.player.coreplayer.api.drm;

public interface DrmSessionChecker
{
    boolean isSessionValid(DrmSession drmSession);
}
