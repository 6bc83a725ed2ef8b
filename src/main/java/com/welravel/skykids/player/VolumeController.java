/*
 * Reads and sets the music stream volume and maps it to and from a five-level scale; the stream's
 * maximum is read once at construction.
 */
package com.welravel.skykids.player;

import android.media.AudioManager;

public class VolumeController {

    private final AudioManager audioManager;
    private final int maxVolume;

    public VolumeController(AudioManager audioManager) {
        this.audioManager = audioManager;
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setVolume(int volume) {
        // Values above the maximum are ignored, and flags 0 sets the volume without showing the
        // system volume UI.
        if (volume <= maxVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    public int toPercent(int max, int current) {
        if (current > 0 && max > 0) {
            return current * 100 / max;
        }
        return 0;
    }

    public int getVolumeLevel() {
        int currentVolume = getCurrentVolume();
        if (currentVolume <= maxVolume) {
            int level = 5 * 1;
            // Rounds up: with maximum 15 and volume 7, 7 * 5 / 15 = 2.33, giving level 3.
            float result = currentVolume * level / (float) maxVolume;
            return (int) Math.ceil(result);
        } else {
            return 5;
        }
    }

    public int levelToVolume(int level) {
        if (level <= 5) {
            return maxVolume * level / 5;
        }
        return maxVolume;
    }

    public int stepUpVolumeLevel() {
        int level = getVolumeLevel();
        // A volume exactly on its level's value moves up one level; otherwise it snaps to that
        // level's value, so volume 7 of 15 (level 3) becomes 9.
        if (getCurrentVolume() == levelToVolume(level) && level < 5) {
            level++;
        }
        setVolume(levelToVolume(level));
        return level;
    }

    public void setVolumeLevel(int level) {
        setVolume(levelToVolume(level));
    }
}
