/*
 * Stand-in server (see StubServer): search under
 * /search/{clientId}/{section}/{bouquet}/{subBouquet}/{userId}?term=&limit=, as SearchService
 * calls it. It answers the catalogue's shows (data/catalogue.json) whose title contains the term,
 * ignoring case, at most limit of them, as {"results": [{"uuid", "title"}]}. A request without a
 * territory header answers 400.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Locale;

final class SearchBackend implements StubServer.Backend {

    private final StubServer server;

    SearchBackend(StubServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StubServer.Call call) throws IOException {
        String[] parts = call.path.substring("/search/".length()).split("/");
        if (!"GET".equals(call.method) || parts.length != 5) {
            return false;
        }
        String term = call.param("term");
        if (call.header("X-SkyOTT-Territory") == null || term == null) {
            call.respond(400, "text/plain", "territory and term are needed");
            return true;
        }
        int limit = call.param("limit") != null ? Integer.parseInt(call.param("limit")) : Integer.MAX_VALUE;
        JsonArray results = new JsonArray();
        JsonArray shows = JsonParser.parseString(server.dataText("catalogue.json")).getAsJsonObject().getAsJsonArray("shows");
        for (JsonElement element : shows) {
            JsonObject show = element.getAsJsonObject();
            String title = show.get("title").getAsString();
            if (results.size() < limit && title.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT))) {
                JsonObject result = new JsonObject();
                result.add("uuid", show.get("id"));
                result.addProperty("title", title);
                results.add(result);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        call.json(200, answer.toString());
        return true;
    }
}
