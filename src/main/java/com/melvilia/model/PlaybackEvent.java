package com.melvilia.model;

/**
 * Representation of a playback event.
 */
public class PlaybackEvent extends DataModel {
    private String type;

    private long duration;

    private double playhead;

    private String id;

    private String source;

    private long prevTs;

    private long ts;

    /**
     * Instantiates a new Playback Event data.
     *
     * @param source the source data
     */
    public PlaybackEvent(PlaybackEvent source) {
        // There is no no-argument constructor, so callers pass null to get the defaults. This
        // shares the "event" name with SessionEvent.
        super("event");
        // The copy sets all seven keys through the setters, so every copied field is present in
        // the entries.
        if (source != null) {
            setType(source.getType());
            setDuration(source.getDuration());
            setPlayhead(source.getPlayhead());
            setId(source.getId());
            setSource(source.getSource());
            setPrevTs(source.getPrevTs());
            setTs(source.getTs());
        } else {
            // These defaults bypass the setters, so a new event starts with an empty entries map.
            type = "";
            duration = 0L;
            playhead = 0.0;
            id = "";
            this.source = "";
            // A prevTs of -1 is the default that sets it apart from a real timestamp. Like the
            // other defaults, it is not written to the entries.
            prevTs = -1L;
            ts = 0L;
        }
    }

    /**
     * Gets the event type.
     *
     * @return the event type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the duration of the event.
     *
     * @return the duration of the event
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Gets the play head position of a stream when the event occurred.
     *
     * @return the current position of a stream
     */
    public double getPlayhead() {
        return playhead;
    }

    /**
     * Gets the id of an event.
     *
     * @return the id of an event
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the source of the playhead.
     *
     * @return the source of the playhead
     */
    public String getSource() {
        return source;
    }

    /**
     * Gets the previous timestamp of an event.
     *
     * @return the previous timestamp of an event
     */
    public long getPrevTs() {
        return prevTs;
    }

    /**
     * Gets the timestamp of an event.
     *
     * @return the timestamp of an event
     */
    public long getTs() {
        return ts;
    }

    /**
     * Sets the event type.
     *
     * @param type the event type
     */
    public void setType(String type) {
        this.type = type;
        put("type", type, null);
    }

    /**
     * Sets the duration of the event.
     *
     * @param duration the duration of the event
     */
    public void setDuration(long duration) {
        this.duration = duration;
        // Primitive arguments are autoboxed, so the entry holds a Long, not a long.
        put("duration", duration, null);
    }

    /**
     * Sets the current position of a stream.
     *
     * @param playhead the current position of a stream
     */
    public void setPlayhead(double playhead) {
        this.playhead = playhead;
        // The playhead is stored boxed as a Double.
        put("playhead", playhead, null);
    }

    /**
     * Sets the id of an event.
     *
     * @param id the id of an event
     */
    public void setId(String id) {
        this.id = id;
        put("id", id, null);
    }

    /**
     * Sets the source of the playhead.
     *
     * @param source the source of the playhead
     */
    public void setSource(String source) {
        this.source = source;
        put("source", source, null);
    }

    /**
     * Sets previous timestamp of an event.
     *
     * @param prevTs previous timestamp of an event.
     */
    public void setPrevTs(long prevTs) {
        this.prevTs = prevTs;
        // Copying a default-constructed event writes -1 here as a real "prev_ts" entry.
        put("prev_ts", prevTs, null);
    }

    /**
     * Sets timestamp of an event.
     *
     * @param ts timestamp of an event.
     */
    public void setTs(long ts) {
        this.ts = ts;
        put("ts", ts, null);
    }

    /**
     * Playback event types.
     */
    public enum EventType {
        /**
         * These constant names are lowercase and appear as written wherever name() or toString()
         * is used.
         */
        aa_start,
        aa_ad_start,
        start,
        resume,
        chapter_start,
        chapter_complete,
        play,
        pause,
        stall,
        buffer,
        bitrate_change,
        error,
        complete,
    }
}
