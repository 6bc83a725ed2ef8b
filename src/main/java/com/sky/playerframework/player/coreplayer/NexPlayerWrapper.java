/*
 * Wraps one NexPlayer instance, created in the constructor, and forwards each call to it.
 * Arguments are logged, as are most return values, at debug level; getNexPlayer and getBufferInfo
 * log at verbose level. Beyond pass-through, getBitrate reads a content-info value and falls back
 * to scanning the stream and track tables for the current track's bandwidth. stateToString turns
 * numeric states into names for logs. The wrapper itself adds no state checks or call-order rules;
 * each call reaches the engine as given.
 */
package com.sky.playerframework.player.coreplayer;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lanlaza.nexplayerengine.NexALFactory;
import com.lanlaza.nexplayerengine.NexContentInformation;
import com.lanlaza.nexplayerengine.NexNetAddrTable;
import com.lanlaza.nexplayerengine.NexPlayer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class NexPlayerWrapper {

    private static final String LOG_TAG = "SPF_PLAYER";

    /**
     * The single engine instance for this wrapper's lifetime; getNexPlayer exposes this same
     * object, so calls made directly on it skip this class's logging.
     */
    private NexPlayer player;

    public NexPlayerWrapper() {
        Log.d(LOG_TAG, "NexPlayerWrapper() called with: ");
        player = new NexPlayer();
    }

    public NexPlayer getNexPlayer() {
        Log.v(LOG_TAG, "getNexPlayer() called with: ");
        return player;
    }

    public void setNexALFactory(NexALFactory alFactory) {
        Log.d(LOG_TAG, "setNexALFactory() called with: alFactory = [" + alFactory + "]");
        player.setNexALFactory(alFactory);
    }


    public boolean isInitialized() {
        Log.d(LOG_TAG, "isInitialized() called with: ");
        boolean isInitialized = player.isInitialized();
        Log.d(LOG_TAG, "isInitialized() returned: " + isInitialized);
        return isInitialized;
    }

    /**
     * Returns the engine's success flag unchanged; nothing is cached here, so isInitialized asks
     * the engine each time rather than remembering this result.
     */
    public boolean init(Context context, int logLevel) {
        Log.d(LOG_TAG, "init() called with: context = [" + context + "], logLevel = [" + logLevel + "]");
        boolean successfullyInitialised = player.init(context, logLevel);
        Log.d(LOG_TAG, "init() returned: " + successfullyInitialised);
        return successfullyInitialised;
    }

    public void setListener(NexPlayer.IListener listener) {
        Log.d(LOG_TAG, "setListener() called with: listener = [" + listener + "]");
        player.setListener(listener);
    }

    public void setVideoRendererListener(NexPlayer.IVideoRendererListener listener) {
        Log.d(LOG_TAG, "setVideoRendererListener() called with: listener = [" + listener + "]");
        player.setVideoRendererListener(listener);
    }

    public void addReleaseListener(NexPlayer.IReleaseListener listener) {
        Log.d(LOG_TAG, "addReleaseListener() called with: listener = [" + listener + "]");
        player.addReleaseListener(listener);
    }

    /**
     * The engine's open code is returned untouched; interpreting it, for example through
     * PlaybackErrorMapper, is left to the caller.
     */
    public int open(String path, String smiPath, String externalPDPath, int type, int transportType) {
        Log.d(LOG_TAG, "open() called with: path = [" + path + "], smiPath = [" + smiPath + "], externalPDPath = [" + externalPDPath + "], type = [" + type + "], transportType = [" + transportType + "]");
        int openErrorCode = player.open(path, smiPath, externalPDPath, type, transportType);
        Log.d(LOG_TAG, "open() returned: " + openErrorCode);
        return openErrorCode;
    }

    public int start(int msec) {
        Log.d(LOG_TAG, "start() called with: msec = [" + msec + "]");
        int returnValue = player.start(msec);
        Log.d(LOG_TAG, "start() returned: " + returnValue);
        return returnValue;
    }

    public int pause() {
        Log.d(LOG_TAG, "pause() called with: ");
        int returnValue = player.pause();
        Log.d(LOG_TAG, "pause() returned: " + returnValue);
        return returnValue;
    }

    public int resume() {
        Log.d(LOG_TAG, "resume() called with: ");
        int returnValue = player.resume();
        Log.d(LOG_TAG, "resume() returned: " + returnValue);
        return returnValue;
    }

    public int seek(int msec, boolean exact) {
        Log.d(LOG_TAG, "seek() called with: msec = [" + msec + "], exact = [" + exact + "]");
        int seekResult = player.seek(msec, exact);
        Log.d(LOG_TAG, "seek() returned: " + seekResult);
        return seekResult;
    }

    public int stop() {
        Log.d(LOG_TAG, "stop() called with: ");
        int returnValue = player.stop();
        Log.d(LOG_TAG, "stop() returned: " + returnValue);
        return returnValue;
    }

    public int close() {
        Log.d(LOG_TAG, "close() called with: ");
        int returnValue = player.close();
        Log.d(LOG_TAG, "close() returned: " + returnValue);
        return returnValue;
    }


    /**
     * The return value is logged by name rather than number, so 3 appears in the log as
     * "NEXPLAYER_STATE_PLAY" while the caller still receives 3.
     */
    public int getState() {
        Log.d(LOG_TAG, "getState() called with: ");
        int returnValue = player.getState();
        Log.d(LOG_TAG, "getState() returned: " + stateToString(returnValue));
        return returnValue;
    }

    public NexContentInformation getContentInfo() {
        Log.d(LOG_TAG, "getContentInfo() called with: ");
        return player.getContentInfo();
    }

    public int getContentInfoInt(int infoIndex) {
        Log.d(LOG_TAG, "getContentInfoInt() called with: infoIndex = [" + infoIndex + "]");
        int returnValue = player.getContentInfoInt(infoIndex);
        Log.d(LOG_TAG, "getContentInfoInt() returned: " + returnValue);
        return returnValue;
    }

    public int setProperty(NexPlayer.NexProperty property, int value) {
        Log.d(LOG_TAG, "setProperty() called with: property = [" + property + "], value = [" + value + "]");
        int returnValue = player.setProperty(property, value);
        Log.d(LOG_TAG, "setProperty() returned: " + returnValue);
        return returnValue;
    }

    public int setProperty(NexPlayer.NexProperty property, String value) {
        Log.d(LOG_TAG, "setProperty() called with: property = [" + property + "], value = [" + value + "]");
        int returnValue = player.setProperty(property, value);
        Log.d(LOG_TAG, "setProperty() returned: " + returnValue);
        return returnValue;
    }

    public int setProperties(int property, int value) {
        Log.d(LOG_TAG, "setProperties() called with: property = [" + property + "], value = [" + value + "]");
        int returnValue = player.setProperties(property, value);
        Log.d(LOG_TAG, "setProperties() returned: " + returnValue);
        return returnValue;
    }

    /**
     * Unlike the int overload, this String overload logs only its arguments, not the engine's
     * result.
     */
    public int setProperties(int property, String value) {
        Log.d(LOG_TAG, "setProperties() called with: property = [" + property + "], value = [" + value + "]");
        return player.setProperties(property, value);
    }

    /**
     * The capitalised name mirrors the engine method it forwards to; the annotation silences the
     * FindBugs method-naming check for that reason.
     */
    @SuppressFBWarnings("NM_METHOD_NAMING_CONVENTION")
    public int GetRenderMode() {
        Log.d(LOG_TAG, "GetRenderMode() called with: ");
        return player.GetRenderMode();
    }

    public int getBufferInfo(int iMediaStreamType, int iBufferInfoIdx) {
        // Logged at verbose level, like getNexPlayer, whereas the other forwarding methods log at
        // debug level.
        Log.v(LOG_TAG, "getBufferInfo() called with: iMediaStreamType = [" + iMediaStreamType + "], iBufferInfoIdx = [" + iBufferInfoIdx + "]");
        return player.getBufferInfo(iMediaStreamType, iBufferInfoIdx);
    }

    public int setOutputPos(int iX, int iY, int iWidth, int iHeight) {
        Log.d(LOG_TAG, "setOutputPos() called with: iX = [" + iX + "], iY = [" + iY + "], iWidth = [" + iWidth + "], iHeight = [" + iHeight + "]");
        return player.setOutputPos(iX, iY, iWidth, iHeight);
    }

    public int setVolume(float fGain) {
        Log.d(LOG_TAG, "setVolume() called with: fGain = [" + fGain + "]");
        return player.setVolume(fGain);
    }

    public int getVersion(int iFlag) {
        Log.d(LOG_TAG, "getVersion() called with: mode = [" + iFlag + "]");
        return player.getVersion(iFlag);
    }

    /**
     * Of the three setDisplay overloads, this one returns nothing; the SurfaceHolder-with-count
     * and Surface versions return the engine's result code.
     */
    public void setDisplay(SurfaceHolder sh) {
        Log.d(LOG_TAG, "setDisplay() called with: sh = [" + sh + "]");
        player.setDisplay(sh);
    }

    public int setDisplay(SurfaceHolder sh, int bufferCnt) {
        Log.d(LOG_TAG, "setDisplay() called with: sh = [" + sh + "], surfaceNumber = [" + bufferCnt + "]");
        return player.setDisplay(sh, bufferCnt);
    }

    public int setDisplay(Surface surface) {
        Log.d(LOG_TAG, "setDisplay() called with: surface = [" + surface + "]");
        return player.setDisplay(surface);
    }

    public void release() {
        Log.d(LOG_TAG, "release() called with: ");
        player.release();
    }

    public int setLicenseBuffer(String szLicenseBuf) {
        // The license content is not written to the log
        Log.d(LOG_TAG, "setLicenseBuffer() called with: strBuffer = [<redacted>]");
        return player.setLicenseBuffer(szLicenseBuf);
    }

    public long[] getSeekableRangeInfo() {
        Log.d(LOG_TAG, "getSeekableRangeInfo() called with: ");
        return player.getSeekableRangeInfo();
    }

    public int getCurrentPosition() {
        Log.d(LOG_TAG, "getCurrentPosition() called with: ");
        return player.getCurrentPosition();
    }

    public int setDebugLogs(int iCodecDebugLog, int iRendererDebugLog, int iProtocolDebugLog) {
        Log.d(LOG_TAG, "setDebugLogs() called with: codecLog = [" + iCodecDebugLog + "], rendererLog = [" + iRendererDebugLog + "], protocolLog = [" + iProtocolDebugLog + "]");
        return player.setDebugLogs(iCodecDebugLog, iRendererDebugLog, iProtocolDebugLog);
    }

    public int setNetAddrTable(NexNetAddrTable addrTable, int nNetAddrTableType) {
        Log.d(LOG_TAG, "setNetAddrTable() called with: table = [" + addrTable + "], nNetAddrTableType = [" + nNetAddrTableType + "]");
        return player.setNetAddrTable(addrTable, nNetAddrTableType);
    }


    /**
     * Goes through getState, so it also writes getState's two log lines before returning the name.
     */
    public String getStateName() {
        return stateToString(getState());
    }

    /**
     * The value at content-info index 6 is used when positive; 0 or a negative value triggers the
     * table scan instead. Example: index 6 returns 0 and the scan finds a current-track bandwidth
     * of 2500000, so 2500000 is returned and logged as "2500000bps".
     */
    public int getBitrate() {
        int contentInfoBitrate = getContentInfoInt(6);
        int bitRate = (contentInfoBitrate > 0) ? contentInfoBitrate : findCurrentBandwidth();
        Log.d(LOG_TAG, "getBitrate() returning " + bitRate + "bps");
        return bitRate;
    }

    /**
     * Walks every stream and, within each, looks for the track whose ID equals that stream's
     * current track ID, copying its bandwidth into val. Since val is reassigned for each stream
     * that has a match, the value kept is the one from the last such stream. With no content info
     * or no match, the result is 0.
     */
    private int findCurrentBandwidth() {
        NexContentInformation contentInfo = getContentInfo();
        int val = 0;
        int currentTrackIdx;
        if (contentInfo != null) {
            for (int i = 0; i < contentInfo.mStreamNum; i++) {
                // The break below leaves only this inner track loop; the outer loop still goes on
                // to the next stream.
                for (int j = 0; j < contentInfo.mArrStreamInformation[i].mTrackCount; j++) {
                    if (contentInfo.mArrStreamInformation[i].mCurrTrackID == contentInfo.mArrStreamInformation[i].mArrTrackInformation[j].mTrackID) {
                        currentTrackIdx = j;
                        {
                            val = contentInfo.mArrStreamInformation[i].mArrTrackInformation[currentTrackIdx].mBandWidth;
                        }
                        break;
                    }
                }
            }
        }
        // Negative bandwidth is clamped, so callers never see a value below 0; a 0 result can mean
        // no info, no matching track, or a clamped value.
        if (val < 0) {
            val = 0;
        }
        return val;
    }

    /**
     * Codes 0 to 5 map to fixed names; any other value, such as -1 or 6, keeps the
     * "NEXPLAYER_STATE_UNKNOWN" default. The method has no side effects, so logging code can call
     * it freely.
     */
    public String stateToString(int state) {
        String nextState = "NEXPLAYER_STATE_UNKNOWN";

        switch (state) {
            case 0:
                nextState = "NEXPLAYER_STATE_NONE";
                break;
            case 1:
                nextState = "NEXPLAYER_STATE_CLOSED";
                break;
            case 2:
                nextState = "NEXPLAYER_STATE_STOP";
                break;
            case 3:
                nextState = "NEXPLAYER_STATE_PLAY";
                break;
            case 4:
                nextState = "NEXPLAYER_STATE_PAUSE";
                break;
            case 5:
                nextState = "NEXPLAYER_STATE_PLAYxN";
                break;
            default:
                break;
        }
        return nextState;
    }

}
