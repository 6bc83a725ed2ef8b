/*
 * Persona as sent to and received from the API. The proposition data is held as a Gson JsonObject
 * but exchanged as a JSON string. Identity is defined by personaId alone.
 */
package com.welravel.service.i18npersona.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RemotePersona {

    /**
     * A single Gson instance is shared by all personas; Gson instances can be used from several
     * threads.
     */
    private final static Gson GSON = new Gson();

    private final String personaId;
    private final String displayName;
    private final String language;
    private final JsonObject propositionData;

    public RemotePersona(String id, String displayName, String language, String propositionData) {
        this.personaId = id;
        this.displayName = displayName;
        this.language = language;
        // A null or empty string gives an empty object. Any JSON that is not an object, such as
        // "[1]", makes getAsJsonObject throw.
        this.propositionData = propositionData != null && !propositionData.isEmpty()
                ? GSON.fromJson(propositionData, JsonElement.class).getAsJsonObject()
                : new JsonObject();
    }

    public String getId() {
        // A missing id reads as an empty string, never null.
        return personaId != null ? personaId : "";
    }

    public String getName() {
        return displayName;
    }

    public String getLanguage() {
        return language;
    }

    public String getPropositionData() {
        // The constructor never leaves the field null, so "{}" is reached only by instances
        // created some other way. Re-serialising is compact; for example, { "a": 1 } comes back as
        // {"a":1}.
        return propositionData != null ? propositionData.toString() : "{}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RemotePersona remotePersona = (RemotePersona) o;

        // Only the id is compared, so two personas with the same id but different names or data
        // are equal.
        return personaId.equals(remotePersona.personaId);
    }

    @Override
    public int hashCode() {
        return personaId.hashCode();
    }
}
