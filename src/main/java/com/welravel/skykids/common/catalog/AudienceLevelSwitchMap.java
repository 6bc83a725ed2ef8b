/*
 * Gives each of three AudienceLevel constants a small case number (PRE_SCHOOL 1, TEEN 2, TWEEN 3),
 * indexed by the constant's ordinal, so a switch can branch on a plain int instead of the enum
 * itself.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.model.AudienceLevel;

// Ordinal lookup table for switching over AudienceLevel.
@kotlin.Metadata
public final class AudienceLevelSwitchMap {
    /**
     * Sized to every AudienceLevel constant; any constant not set in the static block keeps the
     * default 0, which none of the case numbers here use.
     */
    public static final int[] $SwitchMap$com$welravel$service$dataservice$model$AudienceLevel = new int[AudienceLevel.values().length];

    static {
        $SwitchMap$com$welravel$service$dataservice$model$AudienceLevel[AudienceLevel.PRE_SCHOOL.ordinal()] = 1;
        $SwitchMap$com$welravel$service$dataservice$model$AudienceLevel[AudienceLevel.TEEN.ordinal()] = 2;
        $SwitchMap$com$welravel$service$dataservice$model$AudienceLevel[AudienceLevel.TWEEN.ordinal()] = 3;
    }
}
