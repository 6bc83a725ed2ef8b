/*
 * Stand-in server (see StubServer): the persona store under /personastore/personas, as
 * RemotePersonaRepository calls it: list, create (the server gives the id), update and delete.
 * Each account (its X-SkyId-Token) has its own store, which starts from data/personas.json
 * (empty for an account of data/sps/accounts.json marked "noPersonas") and keeps the changes
 * in memory. A call without the
 * X-SkyId-Token header answers 401; an unknown id answers 404.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

final class PersonaBackend implements StubServer.Backend {

    private static final String PREFIX = "/personastore/personas";
    private static final String TYPE = "application/vnd.persona.v1+json";

    private final StubServer server;
    private final Map<String, Map<String, JsonObject>> stores = new java.util.HashMap<>();
    private Map<String, JsonObject> personas;
    private int nextId = 1;

    PersonaBackend(StubServer server) {
        this.server = server;
    }

    @Override
    public synchronized boolean handle(StubServer.Call call) throws IOException {
        if (!call.path.equals(PREFIX) && !call.path.startsWith(PREFIX + "/")) {
            return false;
        }
        if (call.header("X-SkyId-Token") == null || call.header("X-SkyId-Token").isEmpty()) {
            call.respond(401, "text/plain", "no X-SkyId-Token");
            return true;
        }
        load(call.header("X-SkyId-Token"));
        String id = call.path.length() > PREFIX.length() + 1 ? call.path.substring(PREFIX.length() + 1) : null;
        if (id == null && "GET".equals(call.method)) {
            JsonArray list = new JsonArray();
            personas.values().forEach(list::add);
            JsonObject answer = new JsonObject();
            answer.add("personas", list);
            call.respond(200, TYPE, answer.toString());
        } else if (id == null && "POST".equals(call.method)) {
            JsonObject persona = JsonParser.parseString(call.bodyText()).getAsJsonObject();
            persona.addProperty("personaId", "persona-new-" + nextId++);
            personas.put(persona.get("personaId").getAsString(), persona);
            call.respond(201, TYPE, persona.toString());
        } else if (id != null && !personas.containsKey(id)) {
            call.respond(404, "text/plain", "no persona " + id);
        } else if (id != null && "PUT".equals(call.method)) {
            JsonObject persona = JsonParser.parseString(call.bodyText()).getAsJsonObject();
            persona.addProperty("personaId", id);
            personas.put(id, persona);
            call.respond(200, TYPE, persona.toString());
        } else if (id != null && "DELETE".equals(call.method)) {
            personas.remove(id);
            call.respond(204, null, new byte[0]);
        } else {
            call.respond(405, "text/plain", call.method + " not allowed");
        }
        return true;
    }

    private void load(String token) throws IOException {
        personas = stores.get(token);
        if (personas == null) {
            personas = new LinkedHashMap<>();
            stores.put(token, personas);
            for (JsonElement account : JsonParser.parseString(server.dataText("sps/accounts.json")).getAsJsonObject()
                    .getAsJsonArray("accounts")) {
                JsonObject fields = account.getAsJsonObject();
                if (token.endsWith(fields.get("webToken").getAsString()) && fields.has("noPersonas")) {
                    return;
                }
            }
            for (JsonElement element : JsonParser.parseString(server.dataText("personas.json")).getAsJsonArray()) {
                personas.put(element.getAsJsonObject().get("personaId").getAsString(), element.getAsJsonObject());
            }
        }
    }
}
