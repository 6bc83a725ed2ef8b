/*
 * Stand-in server (see StubServer): the token exchange of the two-step login at /token/, as
 * TokenService posts it: an authorisation code with grant type authorization_code and the
 * config's client id (flat, or nested under "token") gives an access token, answered in the same
 * form: for a code that the sign-in page (LoginBackend) gave out, the web token of the account
 * signed in; for any other code, one made from the code. Anything else answers 400.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * Answers POST /token/ by checking the code, the grant type and the client id from
 * config/live.json, flat or under "token", then returns an access token, wrapped in tokenResponse
 * when nested.
 */
final class TokenBackend implements StubServer.Backend {

    private final StubServer server;

    TokenBackend(StubServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StubServer.Call call) throws IOException {
        if (!"/token/".equals(call.path) || !"POST".equals(call.method)) {
            return false;
        }
        JsonObject body = JsonParser.parseString(call.bodyText()).getAsJsonObject();
        boolean nested = body.has("token");
        JsonObject token = nested ? body.getAsJsonObject("token") : body;
        String clientId = JsonParser.parseString(server.dataText("config/live.json")).getAsJsonObject()
                .getAsJsonObject("login").getAsJsonObject("tokenExchange").get("clientID").getAsString();
        if (!token.has("code") || !"authorization_code".equals(string(token, "grant_type"))
                || !clientId.equals(string(token, "client_id"))) {
            call.respond(400, "text/plain", "invalid_grant");
            return true;
        }
        JsonObject answer = new JsonObject();
        String webToken = LoginBackend.webTokenFor(token.get("code").getAsString());
        answer.addProperty("access_token", webToken != null ? webToken : "access-" + token.get("code").getAsString());
        if (nested) {
            JsonObject wrapper = new JsonObject();
            wrapper.add("tokenResponse", answer);
            answer = wrapper;
        }
        call.json(200, answer.toString());
        return true;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }
}
