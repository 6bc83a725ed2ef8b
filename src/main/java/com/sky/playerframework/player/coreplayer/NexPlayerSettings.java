/*
 * Extends the common PlayerConfig with the step that writes stored settings into a
 * NexPlayerWrapper, and with guards that reject certain setters once their group has been written.
 * Settings fall into main, buffering and extra groups. Each group has its own apply method, which
 * writes through the property sink and then sets that group's flag. Guarded setters throw
 * PlayerException once the matching flag is set. setPropertySink must be called before any apply
 * method. resetMainState unlocks every group, while resetFlags unlocks only buffering and extra,
 * leaving main-group setters rejected.
 */
package com.sky.playerframework.player.coreplayer;

import android.util.Log;

import com.lanlaza.nexplayerengine.NexPlayer;
import com.sky.playerframework.player.coreplayer.api.player.PlayerOptions;
import com.sky.playerframework.player.coreplayer.common.exception.PlayerException;
import com.sky.playerframework.player.coreplayer.common.player.PlayerConfig;

import java.io.File;

class NexPlayerSettings extends PlayerConfig {


    // Once a property group has been pushed to the player, its setters are rejected.
    private boolean mainApplied;
    /**
     * Set by applyBufferingProperties and cleared by both resets, but no setter in this class
     * checks it.
     */
    private boolean bufferingApplied;
    private boolean extraApplied;
    /**
     * Target of every engine write; null until setPropertySink is called.
     */
    private NexPlayerWrapper propertySink;

    void resetMainState() {
        mainApplied = false;
        resetFlags();
    }

    /**
     * Leaves mainApplied as it is, so after this call setClientInfo works again while setKeepAlive
     * still throws.
     */
    void resetFlags() {
        bufferingApplied = false;
        extraApplied = false;
    }

    void setPropertySink(NexPlayerWrapper propertySink) {
        this.propertySink = propertySink;
    }

    /**
     * The sink must be set first, or each setProperty call throws NullPointerException.
     */
    void applyMainProperties() {
        propertySink.setProperty(NexPlayer.NexProperty.DATA_INACTIVITY_TIMEOUT, getDataInactivityTimeout());
        propertySink.setProperty(NexPlayer.NexProperty.SOURCE_OPEN_TIMEOUT, getSegmentTimeout());

        propertySink.setProperty(NexPlayer.NexProperty.TIMESTAMP_DIFFERENCE_VDISP_WAIT, getMinBitrateOffset());

        // Booleans reach the engine as 1 or 0; for example, isFollowRedirects() returning true
        // writes SEGMENT_TS_RELIABLE = 1.
        propertySink.setProperty(NexPlayer.NexProperty.SEGMENT_TS_RELIABLE, isFollowRedirects() ? 1 : 0);

        propertySink.setProperty(NexPlayer.NexProperty.PREFER_AV, isKeepAlive() ? 1 : 0);

        propertySink.setProperty(NexPlayer.NexProperty.START_WITH_AV, isAllowCrossProtocol() ? 1 : 0);

        propertySink.setProperty(NexPlayer.NexProperty.CONTINUE_DOWNLOAD_AT_PAUSE, isAllowSeek() ? 1 : 0);

        // The long-to-int cast keeps only the low 32 bits, so a size above Integer.MAX_VALUE
        // wraps; 3,000,000,000 becomes -1,294,967,296.
        propertySink.setProperty(NexPlayer.NexProperty.PREFETCH_BUFFER_SIZE, (int) getMaxBufferSize());
        applyLiveViewOption();
        applyRunMode();
        applyTrackdown();
        applyDefaultProperties();
        applyDebugLogLevel();
        applyLogDirectory();
        // Runs after the defaults and option writes, so a cached key equal to one written earlier
        // is written again with the cached value.
        applyCustomProperties();
        // Set only after every write succeeds, so if any write throws, the flag stays false and
        // main-group setters remain usable.
        mainApplied = true;
    }

    void applyBufferingProperties() {
        propertySink.setProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION, getConnectTimeout());
        propertySink.setProperty(NexPlayer.NexProperty.RE_BUFFERING_DURATION, getReadTimeout());
        bufferingApplied = true;
    }

    void applyExtraProperties() {
        propertySink.setProperty(NexPlayer.NexProperty.USERAGENT_STRING, getUserAgent());
        // Same long-to-int narrowing as the buffer size: values beyond the int range wrap.
        propertySink.setProperty(NexPlayer.NexProperty.START_NEARESTBW, (int) getStartNearestBandwidth());
        propertySink.setProperty(NexPlayer.NexProperty.TIMED_ID3_META_KEY, getTimedId3Key());
        extraApplied = true;

    }

    private void applyLiveViewOption() {
        // Any option other than LM_OPTION_2 writes 0; a null option throws NullPointerException,
        // because switching on a null enum does so.
        switch (getLmOption()) {
            case LM_OPTION_2:
                propertySink.setProperty(NexPlayer.NexProperty.LIVE_VIEW_OPTION, 2);
                break;
            default:
                propertySink.setProperty(NexPlayer.NexProperty.LIVE_VIEW_OPTION, 0);
                break;
        }
    }

    private void applyRunMode() {
        // Same pattern: RM_OPTION_2 gives HLS_RUNMODE 1, and every other value gives 0.
        switch (getRateMode()) {
            case RM_OPTION_2:
                propertySink.setProperty(NexPlayer.NexProperty.HLS_RUNMODE, 1);
                break;
            default:
                propertySink.setProperty(NexPlayer.NexProperty.HLS_RUNMODE, 0);
        }

    }

    private void applyTrackdown() {
        // TM_OPTION_2 enables trackdown with 1, and every other value writes 0.
        switch (getTimeMode()) {
            case TM_OPTION_2:
                propertySink.setProperty(NexPlayer.NexProperty.ENABLE_TRACKDOWN, 1);
                break;
            default:
                propertySink.setProperty(NexPlayer.NexProperty.ENABLE_TRACKDOWN, 0);
        }
    }

    private void applyCustomProperties() {
        // Each entry is passed through as a raw engine property id and value; a null value fails
        // when unboxed to int.
        for (Integer key : getBandwidthCache().keySet()) {
            int value = getBandwidthCache().get(key);
            propertySink.setProperties(key, value);
        }
    }

    private void applyDefaultProperties() {
        propertySink.setProperty(NexPlayer.NexProperty.SUPPORT_EYE_PLEASER, 1);
        propertySink.setProperty(NexPlayer.NexProperty.PARTIAL_PREFETCH, 1);
        propertySink.setProperties(183, 1);
    }

    private void applyDebugLogLevel() {
        PlayerOptions.LogLevel logLevel = getNoneOption();
        // setDebugLogs takes the indices in reverse order: fourth, third, first.
        int firstIndex = TrackDefaults.getFirstIndex(logLevel);
        int thirdIndex = TrackDefaults.getThirdIndex(logLevel);
        int fourthIndex = TrackDefaults.getFourthIndex(logLevel);
        // The chosen indices are logged before they are applied, so the log still shows them if
        // setDebugLogs throws.
        Log.d("SPF_PLAYER", "PlayerLogLevel = " + logLevel + ": NexPlayer.setDebugLogs(" + fourthIndex + ", " + thirdIndex + ", " + firstIndex + ")");
        propertySink.setDebugLogs(fourthIndex, thirdIndex, firstIndex);
    }

    private void applyLogDirectory() {
        // The prefix is concatenated directly, so it needs a trailing separator: "base/" yields
        // "base/NexPlayerLogs/", while "base" yields "baseNexPlayerLogs/".
        if (getClientVersion() != null) {
            String dir = getClientVersion() + "NexPlayerLogs/";
            File logDir = new File(dir);

            if (!logDir.exists()) {
                // mkdir creates only the last path element and its result is ignored, so when the
                // parent is missing the directory is absent but the log properties below are still
                // written.
                logDir.mkdir();
            }
            // These three writes happen only when the prefix is non-null; with a null prefix, no
            // log path is given to the engine.
            propertySink.setProperty(NexPlayer.NexProperty.LOG_LEVEL, 11);
            propertySink.setProperties(36, 18);

            propertySink.setProperties(37, dir);
        }
    }

    @Override
    public void setClientInfo(String clientName, String clientVersion) {
        // Guarded by the extra group rather than main, so it throws after applyExtraProperties
        // even when applyMainProperties has not run.
        if (extraApplied) {
            throwIfOpened();
        }
        super.setClientInfo(clientName, clientVersion);

    }

    private void throwIfOpened() {
        // Throws unconditionally; each guarded setter calls it only after checking its group flag,
        // so once locked, the super setter is never reached.
        throw new PlayerException("property must be set before Player is open()");
    }

    @Override
    public void setDataInactivityTimeout(int dropStreamSeconds) {
        // Checks the main group flag, as do setFollowRedirects and setKeepAlive below; the
        // buffering flag guards none of these setters.
        if (mainApplied) {
            throwIfOpened();
        }
        super.setDataInactivityTimeout(dropStreamSeconds);
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        if (mainApplied) {
            throwIfOpened();
        }
        super.setFollowRedirects(followRedirects);
    }

    @Override
    public void setKeepAlive(boolean keepAlive) {
        if (mainApplied) {
            throwIfOpened();
        }
        super.setKeepAlive(keepAlive);
    }

    @Override
    public void setStartNearestBandwidth(long currentBandwidth) {
        if (extraApplied) {
            throwIfOpened();
        }
        super.setStartNearestBandwidth(currentBandwidth);
    }

    @Override
    public void setTimedId3Key(String timedId3Key) {
        if (extraApplied) {
            throwIfOpened();
        }
        super.setTimedId3Key(timedId3Key);
    }
}
