/*
 * Mutable holder of the player's network, buffering and mode settings. The constructor creates the
 * bandwidth cache map and calls reset(), which restores fixed defaults and empties that map.
 * Setters then override single values, rejecting negative numbers or null strings with
 * InvalidParameterException, and the getters expose the current values. setStartNearestBandwidth
 * reads the rate mode, so what it stores depends on the mode at the time of the call.
 */
package com.sky.playerframework.player.coreplayer.common.player;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.sky.playerframework.player.coreplayer.api.player.PlayerOptions;
import com.sky.playerframework.player.coreplayer.common.exception.InvalidParameterException;

import java.util.Map;

public class PlayerConfig implements com.sky.playerframework.player.coreplayer.api.player.PlayerConfig {

    private String userAgent;
    private int connectTimeout;
    private int readTimeout;
    private int dataInactivityTimeout;
    private int segmentTimeout;
    private int minBitrateOffset;
    private int bandwidthWindow;
    private boolean followRedirects;
    private boolean keepAlive;
    private boolean allowCrossProtocol;
    private boolean allowSeek;
    private boolean subtitlesEnabled = true;
    private boolean useCache;
    private long startNearestBandwidth;
    private String timedId3Key;
    private long maxBufferSize;
    private Map<Integer, Integer> bandwidthCache;
    private PlayerOptions.LicenseModeOption lmOption;
    private PlayerOptions.RemoteModeOption rateMode;
    private PlayerOptions.TrickModeOption timeMode;
    private PlayerOptions.LogLevel noneOption;
    private String clientVersion;

    public PlayerConfig() {
        // The map must exist before reset() runs, since reset clears it.
        this.bandwidthCache = new ArrayMap<>();
        reset();
    }

    /**
     * Restores defaults for most fields and empties the bandwidth cache; subtitlesEnabled is not
     * touched, so its current value survives a reset.
     */
    public void reset() {
        this.userAgent = "";
        this.connectTimeout = 8000;
        this.readTimeout = 8000;
        this.dataInactivityTimeout = 60000;
        this.segmentTimeout = 30000;
        this.minBitrateOffset = -50;
        this.bandwidthWindow = 7000;
        this.followRedirects = true;
        this.keepAlive = true;
        this.allowCrossProtocol = false;
        this.allowSeek = true;
        this.startNearestBandwidth = 0;
        this.timedId3Key = "";
        // 60 * 1024 * 1024 = 62,914,560, which fits in an int before widening to long.
        this.maxBufferSize = 60 * 1024 * 1024;
        this.lmOption = PlayerOptions.LicenseModeOption.LM_OPTION_1;
        this.rateMode = PlayerOptions.RemoteModeOption.RM_OPTION_2;
        this.timeMode = PlayerOptions.TrickModeOption.TM_OPTION_2;
        this.noneOption = PlayerOptions.LogLevel.NONE;
        this.bandwidthCache.clear();
    }

    public void setStartNearestBandwidth(long param) {
        if (param < 0) {
            throw new InvalidParameterException("negative startNearestBandwidth not allowed");
        }
        // A zero request is replaced by 650000 when the rate mode is RM_OPTION_2, the mode reset()
        // sets, so after a reset setStartNearestBandwidth(0) stores 650000; any positive value is
        // stored as given.
        if (param == 0 && getRateMode() == PlayerOptions.RemoteModeOption.RM_OPTION_2) {
            param = 650000;
        }
        this.startNearestBandwidth = param;
    }

    public void setTimedId3Key(String param) {
        if (param == null) {
            throw new InvalidParameterException("null timedID3Key not allowed");
        }
        this.timedId3Key = param;
    }

    @Override
    public void setClientInfo(String clientName, String clientVersion) {
        if (clientName == null) {
            throw new InvalidParameterException("null clientName string not allowed");
        }
        if (clientVersion == null) {
            throw new InvalidParameterException("null clientVersion string not allowed");
        }
        // Builds the user agent from the platform release, manufacturer and model plus the client
        // name and version, e.g. name "demo" and version "2.0" give "Android <release>
        // (<manufacturer>; <model>; demo 2.0)"; the result stays until the next reset sets it back
        // to empty.
        StringBuilder builder = new StringBuilder();
        builder.append("Android ");
        builder.append(Build.VERSION.RELEASE);
        builder.append(" (");
        builder.append(Build.MANUFACTURER);
        builder.append("; ");
        builder.append(Build.MODEL);
        builder.append("; ");
        builder.append(clientName);
        builder.append(" ");
        builder.append(clientVersion);
        builder.append(")");
        this.userAgent = builder.toString();
    }

    @Override
    public void setDataInactivityTimeout(int dataInactivityTimeoutInMilliseconds) {
        // Zero is accepted; only negative values are rejected.
        if (dataInactivityTimeoutInMilliseconds < 0) {
            throw new InvalidParameterException("negative dataInactivityTimeoutInMilliseconds not allowed");
        }
        this.dataInactivityTimeout = dataInactivityTimeoutInMilliseconds;
    }

    @Override
    public void setSeekEnabled(boolean seekEnabled) {
        this.allowSeek = seekEnabled;
    }

    @Override
    public void setSubtitlesEnabled(boolean subtitlesEnabled) {
        this.subtitlesEnabled = subtitlesEnabled;
    }

    public boolean isSubtitlesEnabled() {
        return subtitlesEnabled;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getDataInactivityTimeout() {
        return dataInactivityTimeout;
    }

    public int getSegmentTimeout() {
        return segmentTimeout;
    }

    public int getMinBitrateOffset() {
        return minBitrateOffset;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isAllowCrossProtocol() {
        return allowCrossProtocol;
    }

    public boolean isAllowSeek() {
        return allowSeek;
    }

    public long getStartNearestBandwidth() {
        return startNearestBandwidth;
    }

    public String getTimedId3Key() {
        return timedId3Key;
    }

    public long getMaxBufferSize() {
        return maxBufferSize;
    }

    public PlayerOptions.LicenseModeOption getLmOption() {
        return lmOption;
    }

    public PlayerOptions.RemoteModeOption getRateMode() {
        return rateMode;
    }

    public PlayerOptions.TrickModeOption getTimeMode() {
        return timeMode;
    }

    public PlayerOptions.LogLevel getNoneOption() {
        return noneOption;
    }

    /**
     * Returns the live map rather than a copy, so entries callers put in stay in this config until
     * reset() clears them.
     */
    public Map<Integer, Integer> getBandwidthCache() {
        return bandwidthCache;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public int getBandwidthWindow() {
        return bandwidthWindow;
    }
}
