/*
 * Stand-in server (see StubServer): the catalogue (PCMS) under /pcms/{section}/, as PcmsService
 * reads it: channels, a channel's shows, a show, a show's episodes, an episode, the mix channel
 * and its buckets by filter (a bucket names shows, episodes or games; one of type PROMO holds hero
 * tiles), and the games collections. Everything comes from data/catalogue.json;
 * each answer is a node whose children are in "nodes". An unknown id answers 404.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

final class CatalogueBackend implements StubServer.Backend {

    private final StubServer server;

    CatalogueBackend(StubServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StubServer.Call call) throws IOException {
        String[] parts = call.path.substring("/pcms/".length()).split("/");
        if (!"GET".equals(call.method) || parts.length < 2) {
            return false;
        }
        JsonObject data = JsonParser.parseString(server.dataText("catalogue.json")).getAsJsonObject();
        JsonObject answer = answer(data, parts);
        if (answer == null) {
            return false;
        }
        call.json(200, answer.toString());
        return true;
    }

    private static JsonObject answer(JsonObject data, String[] parts) {
        String what = parts[1];
        String id = parts.length > 2 ? parts[2] : null;
        String sub = parts.length > 3 ? parts[3] : null;
        if (parts.length > 4) {
            return null;
        }
        switch (what) {
            case "channels":
                if (id == null) {
                    return node(data.getAsJsonArray("channels"));
                }
                return "shows".equals(sub) && find(data.getAsJsonArray("channels"), id) != null
                        ? node(select(data.getAsJsonArray("shows"), "channelId", id)) : null;
            case "shows":
                JsonObject show = id == null ? null : find(data.getAsJsonArray("shows"), id);
                if (show == null || (sub != null && !"episodes".equals(sub))) {
                    return null;
                }
                return sub == null ? show : node(select(data.getAsJsonArray("episodes"), "showId", id));
            case "episodes":
                return id == null || sub != null ? null : find(data.getAsJsonArray("episodes"), id);
            case "mix":
                return mix(data, id, sub);
            case "games":
                return id == null ? games(data.getAsJsonObject("games")) : null;
            default:
                return null;
        }
    }

    private static JsonObject mix(JsonObject data, String filter, String sub) {
        JsonObject mix = data.getAsJsonObject("mix");
        if (filter == null) {
            JsonObject channel = new JsonObject();
            channel.add("color", mix.get("color"));
            channel.add("images", mix.get("images"));
            return channel;
        }
        JsonArray buckets = mix.getAsJsonObject("buckets").getAsJsonArray(filter);
        if (buckets == null || sub != null) {
            return null;
        }
        JsonArray nodes = new JsonArray();
        for (JsonElement element : buckets) {
            JsonObject bucket = element.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement itemId : bucket.getAsJsonArray("items")) {
                JsonObject item = find(data.getAsJsonArray("shows"), itemId.getAsString());
                item = item != null ? item : find(data.getAsJsonArray("episodes"), itemId.getAsString());
                for (JsonElement collection : data.getAsJsonObject("games").getAsJsonArray("collections")) {
                    item = item != null ? item : find(collection.getAsJsonObject().getAsJsonArray("games"), itemId.getAsString());
                }
                items.add(item);
            }
            JsonObject node = node(items);
            node.add("title", bucket.get("title"));
            if (bucket.has("type")) {
                node.add("type", bucket.get("type"));
            }
            nodes.add(node);
        }
        return node(nodes);
    }

    private static JsonObject games(JsonObject games) {
        JsonArray nodes = new JsonArray();
        for (JsonElement element : games.getAsJsonArray("collections")) {
            JsonObject collection = element.getAsJsonObject();
            JsonObject node = node(collection.getAsJsonArray("games"));
            node.add("title", collection.get("title"));
            node.add("images", collection.get("images"));
            nodes.add(node);
        }
        JsonObject root = node(nodes);
        root.add("images", games.get("images"));
        return root;
    }

    private static JsonObject node(JsonArray children) {
        JsonObject node = new JsonObject();
        node.add("nodes", children);
        return node;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (id.equals(item.getAsJsonObject().get("id").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray select(JsonArray items, String key, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement item : items) {
            JsonElement field = item.getAsJsonObject().get(key);
            if (field != null && value.equals(field.getAsString())) {
                selected.add(item);
            }
        }
        return selected;
    }
}
