/*
 * Pairs a playback error category from the nested enum with a free-text message. Both are fixed at
 * construction and exposed through getters.
 */
package com.oz.mobile.event;

public class OZPlaybackFailedEvent {

    public enum PLAYBACK_ERROR {

        /**
         * Playback data are invalid
         */
        PLAYBACK_DATA_INVALID,

        /**
         * Session token is null
         */

        TOKEN_IS_NULL,

        /**
         * Playback URL is empty
         */

        PLAYBACK_URL_EMPTY

    }

    private PLAYBACK_ERROR playbackError;
    private String errorMessage;

    /**
     * Neither argument is checked, so a null category or message is stored as given.
     */
    public OZPlaybackFailedEvent(PLAYBACK_ERROR playbackError, String errorMessage) {
        this.playbackError = playbackError;
        this.errorMessage = errorMessage;
    }

    public PLAYBACK_ERROR getPlaybackError() {
        return playbackError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
