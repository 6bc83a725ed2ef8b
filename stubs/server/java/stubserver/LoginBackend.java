/*
 * Stand-in server (see StubServer): the sign-in web page at /login/, the page that the config's
 * login.webForm.endpoint names. It is not the real page. GET answers a plain form (the user name
 * and password fields and the "forgotten" row, under the ids the config names, and a cancel link).
 * POST, with the user name of an account of data/sps/accounts.json (its userId), answers what the
 * page does when sign-in succeeds: a redirect to <redirectionScheme>://login?code=<code>, a code
 * that the token exchange (TokenBackend) turns into that account's web token. Any other user name
 * gets the redirect with error=access_denied; the cancel link is the redirect with
 * error=user_cancel. The password is not checked.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class LoginBackend implements StubServer.Backend {

    /** Each code given out, with the web token that it stands for. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private final StubServer server;

    LoginBackend(StubServer server) {
        this.server = server;
    }

    /** The web token that a code given out here stands for, or null. */
    static String webTokenFor(String code) {
        return CODES.get(code);
    }

    @Override
    public boolean handle(StubServer.Call call) throws IOException {
        if (!"/login/".equals(call.path)) {
            return false;
        }
        JsonObject webForm = JsonParser.parseString(server.dataText("config/live.json")).getAsJsonObject()
                .getAsJsonObject("login").getAsJsonObject("webForm");
        String redirect = webForm.get("redirectionScheme").getAsString() + "://login?";
        if ("GET".equals(call.method)) {
            JsonObject ids = webForm.getAsJsonObject("forceUsername");
            call.respond(200, "text/html;charset=UTF-8", "<html><body><form method=\"post\">"
                    + "<input id=\"" + ids.get("usernameId").getAsString() + "\" name=\"username\"/>"
                    + "<input id=\"password\" name=\"password\" type=\"password\"/>"
                    + "<div id=\"" + ids.get("forgottenRowId").getAsString() + "\">Forgotten your details?</div>"
                    + "<input type=\"submit\" value=\"Sign in\"/></form>"
                    + "<a href=\"" + redirect + "error=user_cancel\">Cancel</a></body></html>");
            return true;
        }
        if (!"POST".equals(call.method)) {
            return false;
        }
        String username = formField(call.bodyText(), "username");
        String webToken = null;
        for (JsonElement account : JsonParser.parseString(server.dataText("sps/accounts.json")).getAsJsonObject()
                .getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("userId").getAsString().equals(username)) {
                webToken = account.getAsJsonObject().get("webToken").getAsString();
            }
        }
        String location;
        if (webToken == null) {
            location = redirect + "error=access_denied";
        } else {
            String code = "code-" + UUID.randomUUID();
            CODES.put(code, webToken);
            location = redirect + "code=" + code;
        }
        call.exchange.getResponseHeaders().set("Location", location);
        call.respond(302, null, new byte[0]);
        return true;
    }

    private static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
