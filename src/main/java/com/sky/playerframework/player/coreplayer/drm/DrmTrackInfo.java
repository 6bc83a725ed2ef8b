/*
 * Holds one track name fixed at construction and exposes it through both the VGDrm audio and
 * subtitle info interfaces.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;

class DrmTrackInfo implements VGDrmAudioInfo, VGDrmSubtitleInfo {
    private String trackName;

    DrmTrackInfo(final String name) {
        trackName = name;
    }

    @Override
    public String getName() {
        return trackName;
    }
}
