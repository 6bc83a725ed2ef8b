/*
 * Translates a NexPlayer error code into the app's PlaybackError. It decides first by the code's
 * category, then within the NOT_SUPPORT and GENERAL categories by the exact code. Timeout codes
 * additionally use the playback params to choose between an OTT and an STB variant. Anything
 * unmatched falls back to PLAYBACK_GENERAL_ERROR.
 */
package com.sky.playerframework.player.coreplayer;

import com.lanlaza.nexplayerengine.NexPlayer;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackError;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;

public class PlaybackErrorMapper {


    /**
     * Maps NexPlayer error codes into meaningful PlaybackError enum states.
     *
     * @param nexErrorCode Error code as returned from NexPlayer
     * @param params       PlaybackParams used for current playback session, may be null
     * @return PlaybackError, a more readable enum mapped using the error code
     */
    public static PlaybackError mapError(NexPlayer.NexErrorCode nexErrorCode, PlaybackParams params) {

        // Default for every unmatched path, for example a NOT_SUPPORT code other than the four
        // listed, or a category not handled below.
        PlaybackError error = PlaybackError.PLAYBACK_GENERAL_ERROR;
        // nexErrorCode is dereferenced straight away, so it must be non-null even though params
        // may be null.
        NexPlayer.NexErrorCategory errorCategory = nexErrorCode.getCategory();

        if (errorCategory == NexPlayer.NexErrorCategory.PROTOCOL) {

            error = PlaybackError.PLAYBACK_PROTOCOL_ERROR;

        } else if (errorCategory == NexPlayer.NexErrorCategory.CONTENT_ERROR) {

            error = PlaybackError.PLAYBACK_INVALID_MEDIA;

        } else if (errorCategory == NexPlayer.NexErrorCategory.NOT_SUPPORT) {

            if (nexErrorCode.equals(NexPlayer.NexErrorCode.NOT_SUPPORT_AUDIO_CODEC)) {
                error = PlaybackError.PLAYBACK_AUDIO_CODEC_NOT_SUPPORTED;

            } else if (nexErrorCode.equals(NexPlayer.NexErrorCode.NOT_SUPPORT_VIDEO_CODEC)) {
                error = PlaybackError.PLAYBACK_VIDEO_CODEC_NOT_SUPPORTED;

            } else if (nexErrorCode.equals(NexPlayer.NexErrorCode.NOT_SUPPORT_VIDEO_RESOLUTION)) {
                error = PlaybackError.PLAYBACK_VIDEO_RESOLUTION_NOT_SUPPORTED;

            } else if (nexErrorCode.equals(NexPlayer.NexErrorCode.NOT_SUPPORT_MEDIA)) {
                error = PlaybackError.PLAYBACK_MEDIA_NOT_SUPPORTED;
            }

        } else if (errorCategory == NexPlayer.NexErrorCategory.GENERAL) {

            if (nexErrorCode.equals(NexPlayer.NexErrorCode.ERROR_MEDIA_NOT_FOUND)) {
                error = PlaybackError.PLAYBACK_MEDIA_NOT_FOUND;

            } else if (nexErrorCode.equals(NexPlayer.NexErrorCode.PLAYER_ERROR_INIT)) {
                error = PlaybackError.PLAYBACK_INITIALIZATION_ERROR;

            } else if (nexErrorCode.equals(NexPlayer.NexErrorCode.CODEC_DECODING_ERROR)) {
                error = PlaybackError.PLAYBACK_CODEC_DECODING_ERROR;

            } else if (params != null) {

                if (nexErrorCode.equals(NexPlayer.NexErrorCode.SOURCE_OPEN_TIMEOUT)) {

                    // Example: SOURCE_OPEN_TIMEOUT with an item type whose isOttStream() returns
                    // true gives PLAYBACK_SOURCE_OPEN_TIMEOUT_OTT; false gives the STB variant.
                    error = params.getItemType().isOttStream() ?
                            PlaybackError.PLAYBACK_SOURCE_OPEN_TIMEOUT_OTT :
                            PlaybackError.PLAYBACK_SOURCE_OPEN_TIMEOUT_STB;

                } else if (nexErrorCode.equals(NexPlayer.NexErrorCode.DATA_INACTIVITY_TIMEOUT)) {

                    error = params.getItemType().isOttStream() ?
                            PlaybackError.PLAYBACK_INACTIVITY_ERROR_OTT :
                            PlaybackError.PLAYBACK_INACTIVITY_ERROR_STB;
                }
            }
        }

        return error;

    }

}
