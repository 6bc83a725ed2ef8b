/*
 * Describes a subtitle track by key, label, language and source. Equality and hashing use only the
 * key, so two tracks with the same key are treated as the same track in sets and maps.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.text.TextUtils;

public class TrackInfo {
    private String key;
    private String label;
    private String language;
    private String source;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o != null && o instanceof TrackInfo) {
            // TextUtils.equals treats two null keys as equal, so two tracks with no key compare
            // equal.
            result = (TextUtils.equals(key, ((TrackInfo) o).key));
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null key hashes to 0, and equal keys give equal hashes.
        return key != null ? key.hashCode() : 0;
    }
}
