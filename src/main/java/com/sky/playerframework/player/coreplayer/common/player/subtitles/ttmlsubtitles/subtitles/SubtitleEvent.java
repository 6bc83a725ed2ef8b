package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * Parameter object for containing an Error event that occurs during TtmlManager processing.
 */
public class SubtitleEvent {

    public String message;
    public ErrorType type;

    public SubtitleEvent(ErrorType type, String message) {
        this.message = message;
        this.type = type;
    }

    @Override
    public String toString() {
        return type + " " + message;
    }

    /**
     * Enum describing possible event types
     */
    public enum ErrorType {
        TTMLErrorParsingFragment,

        // reported as a status before the HTTP connection is retried
        TTMLErrorHTTPConnection,

        TTMLErrorBuildingOffsetMap,
        TTMLErrorReadingFile,
        TTMLErrorPlayingTime,
        TTMLErrorRenderingCue

    }
}
