package com.melvilia.model;

/**
 * Context data for the "aam" model.
 */
public class ContextData extends DataModel {
    private String blob;
    private Long locationHint;

    /**
     * Instantiates a new Context data.
     */
    public ContextData() {
        this(null);
    }

    /**
     * Instantiates a new Context data.
     *
     * @param source the source data
     */
    public ContextData(ContextData source) {
        // Copying goes through the setters, so the copy gets entries for both keys even when the
        // source never set them.
        super("aam");
        if (source != null) {
            setBlob(source.getBlob());
            setLocationHint(source.getLocationHint());
        } else {
            // Defaults are assigned to the fields directly, not through the setters, so a fresh
            // instance has no "blob" or "loc_hint" entry until a setter is called.
            blob = "";
            locationHint = null;
        }
    }

    /**
     * Gets the blob.
     *
     * @return the blob
     */
    public String getBlob() {
        return blob;
    }

    /**
     * Gets the location hint.
     *
     * @return the location hint
     */
    public Long getLocationHint() {
        return locationHint;
    }

    /**
     * Sets the blob.
     *
     * @param blob the blob
     */
    public void setBlob(String blob) {
        this.blob = blob;
        put("blob", blob, null);
    }

    /**
     * Sets the location hint.
     *
     * @param locationHint the location hint
     */
    public void setLocationHint(Long locationHint) {
        this.locationHint = locationHint;
        // A null hint is still stored as an entry with a null value.
        put("loc_hint", locationHint, null);
    }
}
