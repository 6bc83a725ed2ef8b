/*
 * Adds the NexPlayer engine's player listener, video-renderer listener and renderer listener
 * interfaces to the do-nothing player view. Most engine callbacks write one debug log line tagged
 * "SPF_PLAYER Player" that names the callback and concatenates its arguments. The rest, covering
 * time ticks, state changes, async command completion, errors, buffering, end of content, timeouts
 * and size changes, have empty bodies. No callback forwards to the PlayerListener methods
 * inherited from BasePlayerView, and no state is kept, so engine events produce only log output.
 * The only value returned to the engine is null, from onModifyHttpRequest.
 */
package com.sky.playerframework.player.coreplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexDateRangeData;
import com.lanlaza.nexplayerengine.NexID3TagInformation;
import com.lanlaza.nexplayerengine.NexPictureTimingInfo;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexSessionData;
import com.lanlaza.nexplayerengine.NexVideoRenderer;

/**
 * Implements three engine interfaces on top of a view, so one instance can be registered for
 * player, renderer and size notifications alike.
 */
public class LoggingPlayerView extends BasePlayerView implements NexPlayer.IListener,NexPlayer.IVideoRendererListener,NexVideoRenderer.IListener {
    public LoggingPlayerView(Context context) {
        super(context);
    }

    public LoggingPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoggingPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This callback takes no arguments and is ignored, as are onVideoSizeChanged and
     * onDisplayedRectChanged below.
     */
    @Override
    public void onSizeChanged() {

    }

    @Override
    public void onStartVideoTask(NexPlayer mp) {
        // The message string is built by concatenation before Log.d is called, so that work
        // happens on every callback even when debug output is filtered out; a null player prints
        // as "null".
        Log.d("SPF_PLAYER Player", "onStartVideoTask() called with: mp = [" + mp + "]");
    }

    @Override
    public void onStartAudioTask(NexPlayer mp) {
        Log.d("SPF_PLAYER Player", "onStartAudioTask() called with: mp = [" + mp + "]");
    }

    /**
     * Periodic time updates are neither logged nor turned into onProgress calls.
     */
    @Override
    public void onTime(NexPlayer mp, int time) {

    }

    @Override
    public void onProgramTime(NexPlayer mp, String strTag, int offset) {
        Log.d("SPF_PLAYER Player", "onProgramTime() called with: mp = [" + mp + "], strTag = [" + strTag + "], offset = [" + offset + "]");
    }

    @Override
    public void onSignalStatusChanged(NexPlayer mp, int preSignalStatusstate, int nowSignalStatusState) {
        Log.d("SPF_PLAYER Player", "onSignalStatusChanged() called with: mp = [" + mp + "], pre = [" + preSignalStatusstate + "], now = [" + nowSignalStatusState + "]");
    }

    @Override
    public void onRecordingErr(NexPlayer mp, int errorID) {
        Log.d("SPF_PLAYER Player", "onRecordingErr() called with: mp = [" + mp + "], err = [" + errorID + "]");
    }

    @Override
    public void onRecordingEnd(NexPlayer mp, int errorID) {
        Log.d("SPF_PLAYER Player", "onRecordingEnd() called with: mp = [" + mp + "], success = [" + errorID + "]");
    }

    @Override
    public void onRecording(NexPlayer mp, int recordingTime, int fileSize) {
        Log.d("SPF_PLAYER Player", "onRecording() called with: mp = [" + mp + "], recDuration = [" + recordingTime + "], recSize = [" + fileSize + "]");
    }

    @Override
    public void onTimeshiftErr(NexPlayer mp, int errorID) {
        Log.d("SPF_PLAYER Player", "onTimeshiftErr() called with: mp = [" + mp + "], err = [" + errorID + "]");
    }

    @Override
    public void onTimeshift(NexPlayer mp, int percentage_loaded, int currentTime) {
        Log.d("SPF_PLAYER Player", "onTimeshift() called with: mp = [" + mp + "], currTime = [" + percentage_loaded + "], totalTime = [" + currentTime + "]");
    }

    /**
     * Completion of asynchronous engine commands is ignored, as are date-range data and state
     * changes below, so nothing here signals when an open or start finishes.
     */
    @Override
    public void onAsyncCmdComplete(NexPlayer mp, int cmdType, int param1, int param2, int nErrorString) {

    }

    @Override
    public void onDateRangeData(NexPlayer mp, NexDateRangeData[] dataList) {

    }

    /**
     * Engine state transitions are not mapped to onPlaying, onPaused or onStopped.
     */
    @Override
    public void onStateChanged(NexPlayer mp, int previousState, int currentState) {

    }

    @Override
    public void onAudioRenderPrepared(NexPlayer mp) {
        Log.d("SPF_PLAYER Player", "onAudioRenderPrepared() called with: mp = [" + mp + "]");
    }

    @Override
    public void onAudioRenderCreate(NexPlayer mp, int sampleRate, int channels) {
        Log.d("SPF_PLAYER Player", "onAudioRenderCreate() called with: mp = [" + mp + "], samplingRate = [" + sampleRate + "], channelNum = [" + channels + "]");
    }

    @Override
    public void onAudioRenderDelete(NexPlayer mp) {
        Log.d("SPF_PLAYER Player", "onAudioRenderDelete() called with: mp = [" + mp + "]");
    }

    @Override
    public void onTextRenderInit(NexPlayer mp, int trackCount) {
        Log.d("SPF_PLAYER Player", "onTextRenderInit() called with: mp = [" + mp + "], numTracks = [" + trackCount + "]");
    }

    @Override
    public void onTextRenderRender(NexPlayer mp, int trackNo, NexClosedCaption textInfo) {
        Log.d("SPF_PLAYER Player", "onTextRenderRender() called with: mp = [" + mp + "], trackIndex = [" + trackNo + "], textInfo = [" + textInfo + "]");
    }

    @Override
    public void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation timedMeta) {
        Log.d("SPF_PLAYER Player", "onTimedMetaRenderRender() called with: mp = [" + mp + "], timedMeta = [" + timedMeta + "]");
    }

    @Override
    public void onDownloaderError(NexPlayer mp, int type, int nError) {
        // Downloader callbacks only log their raw integer arguments; none of them are interpreted.
        Log.d("SPF_PLAYER Player", "onDownloaderError() called with: mp = [" + mp + "], msg = [" + type + "], param1 = [" + nError + "]");
    }

    @Override
    public void onDownloaderAsyncCmdComplete(NexPlayer mp, int cmdType, int param1, int param2) {
        Log.d("SPF_PLAYER Player", "onDownloaderAsyncCmdComplete() called with: mp = [" + mp + "], msg = [" + cmdType + "], param1 = [" + param1 + "], param2 = [" + param2 + "]");
    }

    @Override
    public void onDownloaderEventBegin(NexPlayer mp, int operationType, int type) {
        Log.d("SPF_PLAYER Player", "onDownloaderEventBegin() called with: mp = [" + mp + "], param1 = [" + operationType + "], param2 = [" + type + "]");
    }

    @Override
    public void onDownloaderEventProgress(NexPlayer mp, int operationType, int progress, long downloadBytes, long bytesToDownload) {
        Log.d("SPF_PLAYER Player", "onDownloaderEventProgress() called with: mp = [" + mp + "], param1 = [" + operationType + "], param2 = [" + progress + "], param3 = [" + downloadBytes + "], param4 = [" + bytesToDownload + "]");

    }

    @Override
    public void onDownloaderEventComplete(NexPlayer nexPlayer, int operationType) {
        Log.d("SPF_PLAYER Player", "onDownloaderEventComplete() called with: mp = [" + nexPlayer + "], param1 = [" + operationType + "]");
    }

    @Override
    public void onDownloaderEventState(NexPlayer mp, int operationType, int type) {
        Log.d("SPF_PLAYER Player", "onDownloaderEventState() called with: mp = [" + mp + "], param1 = [" + operationType + "], param2 = [" + type + "]");
    }

    /**
     * Engine errors are neither logged nor passed on to onPlaybackError, so they are lost unless a
     * subclass overrides this method.
     */
    @Override
    public void onError(NexPlayer nexPlayer, NexPlayer.NexErrorCode code) {

    }

    @Override
    public void onSessionData(NexPlayer mp, NexSessionData[] data) {
        // Concatenating an array prints its default toString, which is the type and identity hash,
        // not its elements; the same applies to the picture-timing array below.
        Log.d("SPF_PLAYER Player", "onSessionData() called with: mp = [" + mp + "], data = [" + data + "]");
    }

    @Override
    public void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] arrPictureTimingInfo) {
        Log.d("SPF_PLAYER Player", "onPictureTimingInfo() called with: mp = [" + mp + "], arrPictureTimingInfo = [" + arrPictureTimingInfo + "]");
    }

    /**
     * End of content does not call onComplete, and the data-inactivity and RTSP timeouts below are
     * likewise ignored.
     */
    @Override
    public void onEndOfContent(NexPlayer nexPlayer) {

    }

    @Override
    public void onDataInactivityTimeOut(NexPlayer nexPlayer) {

    }

    @Override
    public void onRTSPCommandTimeOut(NexPlayer nexPlayer) {

    }

    @Override
    public void onHTTPResponse(NexPlayer mp, String strResponse) {
        Log.d("SPF_PLAYER Player", "onHTTPResponse() called with: mp = [" + mp + "], strResponse = [" + strResponse + "]");
    }

    @Override
    public void onHTTPRequest(NexPlayer mp, String strRequest) {
        Log.d("SPF_PLAYER Player", "onHTTPRequest() called with: mp = [" + mp + "], strRequest = [" + strRequest + "]");
    }

    @Override
    public void onPauseSupervisionTimeOut(NexPlayer nexPlayer) {

    }

    /**
     * Logs the request kind and input object, then returns null for every request kind without
     * building a modified request from inputObj.
     */
    @Override
    public String onModifyHttpRequest(NexPlayer mp, int requestKind, Object inputObj) {
        Log.d("SPF_PLAYER Player", "onModifyHttpRequest() called with: mp = [" + mp + "], param1 = [" + requestKind + "], inputObj = [" + inputObj + "]");
        return null;
    }

    @Override
    public void onStatusReport(NexPlayer nexPlayer, int threadType, int nErrorString) {

    }

    /**
     * Buffering begin, end and percentage are all ignored, so onBufferingChanged is never raised
     * from here.
     */
    @Override
    public void onBufferingBegin(NexPlayer nexPlayer) {

    }

    @Override
    public void onBufferingEnd(NexPlayer nexPlayer) {

    }

    @Override
    public void onBuffering(NexPlayer nexPlayer, int percent) {

    }

    @Override
    public void onVideoSizeChanged() {

    }

    @Override
    public void onDisplayedRectChanged() {

    }

    @Override
    public void onVideoRenderPrepared(NexPlayer nexPlayer) {
        // Unlike the other logging callbacks, this one calls a method on the player, so a null
        // nexPlayer throws NullPointerException here instead of printing "null".
        Log.d("SPF_PLAYER Player", "onVideoRenderPrepared called render mode "+nexPlayer.GetRenderMode());
    }

    @Override
    public void onVideoRenderCreate(NexPlayer mp, int textureID, int requirdWidth, Object renderObj) {
        Log.d("SPF_PLAYER Player", "onVideoRenderCreate called ( Width:"+ textureID +" Height : "+requirdWidth+")");
    }

    @Override
    public void onFirstVideoRenderCreate() {
    }

    @Override
    public void onVideoRenderDelete(NexPlayer mp) {
        Log.d("SPF_PLAYER Player", "onVideoRenderDelete() called with: mp = [" + mp + "]");
    }

    @Override
    public void onVideoRenderRender(NexPlayer mp) {
        // Logs once for every render callback the engine makes.
        Log.d("SPF_PLAYER Player", "onVideoRenderRender() called with: mp = [" + mp + "]");
    }

    @Override
    public void onVideoRenderCapture(NexPlayer mp, int width, int height, int type, Object bufferObj) {
        Log.d("SPF_PLAYER Player", "onVideoRenderCapture called ( Width:"+ width +" Height : "+height+" pixelbyte : "+type+")");
    }
}
