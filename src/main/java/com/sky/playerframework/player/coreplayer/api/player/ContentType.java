/*
 * Classifies a playback source into three disjoint groups: box streams (LINEAR, VOD, PVR), OTT
 * streams (LINEAR_OTT, LINEAR_RESTART_OTT, VOD_OTT) and local files; the predicates combine these,
 * so isDvod means local or PVR and isLinearOtt holds only for the two linear OTT types. Secure
 * sessions are required exactly for box streams.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public enum ContentType
{
    //
    // Please check settings assigned at PlaybackParams.writeToParcel(Parcel dest, int flags) if the name of ENUM change.
    //

    LINEAR,

    LINEAR_OTT,

    LINEAR_RESTART_OTT,

    LOCAL_SIDELOAD_FILE,

    LOCAL_OTT_DOWNLOAD_FILE,

    VOD,

    VOD_OTT,

    PVR,
    ;

    public boolean isSecureSessionRequired()
    {
        return isBoxStream();
    }

    public boolean isLinear()
    {
        return ( this == LINEAR || this == LINEAR_OTT || this == LINEAR_RESTART_OTT );
    }

    public boolean isOttStream()
    {
        return ( this == LINEAR_OTT || this == LINEAR_RESTART_OTT || this == VOD_OTT );
    }

    public boolean isLinearOtt()
    {
        return isLinear() && isOttStream();
    }

    public boolean isLocalStream()
    {
        return ( this == LOCAL_SIDELOAD_FILE || this == LOCAL_OTT_DOWNLOAD_FILE );
    }

    public boolean isBoxStream()
    {
        return ( this == LINEAR || this == PVR || this == VOD );
    }

    public boolean isSvod()
    {
        return this == VOD_OTT || this == VOD;
    }

    public boolean isDvod()
    {
        return isLocalStream() || this == PVR;
    }

    //
    // Static
    //
    public static ContentType parseItemType(final String name)
    {
        // Uppercases with Locale.US so "vod_ott" maps to VOD_OTT in any locale; an unknown name
        // throws IllegalArgumentException and null throws NullPointerException.
        return ContentType.valueOf(name.toUpperCase(java.util.Locale.US));
    }
}
