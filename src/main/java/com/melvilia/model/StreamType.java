package com.melvilia.model;

/**
 * Representation of a Stream type.
 */
public class StreamType extends DataModel {
    private String type;

    /**
     * Instantiates a new Stream type.
     */
    public StreamType() {
        this(null);
    }

    /**
     * Instantiates a new Stream type.
     *
     * @param source the source data
     */
    public StreamType(StreamType source) {
        // This uses the same "stream" model name as StreamQuality.
        super("stream");
        if (source != null) {
            setType(source.getType());
        } else {
            // The default skips the setter, so there is no "type" entry until one is set.
            type = "";
        }
    }

    /**
     * Gets stream type.
     *
     * @return the stream type string value
     */
    public String getType() {
        return type;
    }

    /**
     * Sets stream type.
     *
     * @param type the stream type value
     */
    public void setType(String type) {
        this.type = type;
        put("type", type, null);
    }
}
