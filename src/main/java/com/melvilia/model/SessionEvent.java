package com.melvilia.model;

/**
 * Representation of a Session event.
 */
public class SessionEvent extends DataModel {
    private String sessionId;

    /**
     * Instantiates a new Event data.
     */
    public SessionEvent() {
        this(null);
    }

    /**
     * Instantiates a new Event data.
     *
     * @param source the source data
     */
    public SessionEvent(SessionEvent source) {
        // This uses the same "event" model name as PlaybackEvent.
        super("event");
        if (source != null) {
            setSessionId(source.getSessionId());
        } else {
            // The empty default is not written, so "sid" is absent until setSessionId is called.
            sessionId = "";
        }
    }

    /**
     * Gets session id.
     *
     * @return the session id string value
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sets session id.
     *
     * @param sessionId the session id string value
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // The key is "sid", not the field name.
        put("sid", sessionId, null);
    }
}
