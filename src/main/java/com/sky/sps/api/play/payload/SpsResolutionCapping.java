package com.sky.sps.api.play.payload;

/**
 * The resolution capping types.
 */
public enum SpsResolutionCapping {
    /**
     * Standard Definition Video Resolution
     */
    SD,
    /**
     * High Definition Video Resolution
     */
    HD
}
