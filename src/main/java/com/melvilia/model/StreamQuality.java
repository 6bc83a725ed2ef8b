package com.melvilia.model;

public class StreamQuality extends DataModel {
    private long bitrate;

    private double fps;

    private long droppedFrames;

    private long startupTime;
    /**
     * This public flag has no setter and is never written to the entries, so it exists only as a
     * Java field.
     */
    public boolean enabled;

    /**
     * Instantiates a new Stream data.
     */
    public StreamQuality() {
        this(null);
    }

    /**
     * Instantiates a new Stream data.
     *
     * @param source the source data
     */
    public StreamQuality(StreamQuality source) {
        // This shares the "stream" name with StreamType.
        super("stream");
        if (source != null) {
            setBitrate(source.getBitrate());
            setFps(source.getFps());
            setDroppedFrames(source.getDroppedFrames());
            setStartupTime(source.getStartupTime());
            // The flag is copied by direct assignment because it has no setter.
            enabled = source.enabled;
        } else {
            bitrate = 0L;
            fps = 0.0;
            droppedFrames = 0L;
            startupTime = 0L;
            enabled = false;
        }
    }

    /**
     * Gets the current bitrate of a playback stream.
     *
     * @return the bitrate
     */
    public long getBitrate() {
        return bitrate;
    }

    /**
     * Gets the current Frames Per Second of a playback stream.
     *
     * @return the FPS
     */
    public double getFps() {
        return fps;
    }

    /**
     * Gets the current value of dropped frames.
     *
     * @return the dropped frames number
     */
    public long getDroppedFrames() {
        return droppedFrames;
    }

    /**
     * Gets the current value of startup time.
     *
     * @return the startup time
     */
    public long getStartupTime() {
        return startupTime;
    }

    /**
     * Sets the current bitrate of a playback stream.
     *
     * @param bitrate stream bitrate
     */
    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
        // The entry holds a boxed Long. The other numeric setters box their values the same way.
        put("bitrate", bitrate, null);
    }

    /**
     * Sets the current frames per second of a playback stream.
     *
     * @param fps the frames per second
     */
    public void setFps(double fps) {
        this.fps = fps;
        // The FPS value is stored as a Double entry.
        put("fps", fps, null);
    }

    /**
     * Sets the current value of dropped frames.
     *
     * @param droppedFrames number of frames dropped
     */
    public void setDroppedFrames(long droppedFrames) {
        this.droppedFrames = droppedFrames;
        put("dropped_frames", droppedFrames, null);
    }

    /**
     * Sets the current value of startup time.
     *
     * @param startupTime the startup time value
     */
    public void setStartupTime(long startupTime) {
        this.startupTime = startupTime;
        put("startup_time", startupTime, null);
    }
}
