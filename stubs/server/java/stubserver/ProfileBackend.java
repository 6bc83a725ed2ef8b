/*
 * Stand-in server (see StubServer): the profile at /public/profile, as ProfileClient calls it,
 * from data/profile.json. It answers only a header of the form "OAuth2 <token>" in X-SkyId-Token;
 * otherwise 401.
 */
package stubserver;

import java.io.IOException;

final class ProfileBackend implements StubServer.Backend {

    private final StubServer server;

    ProfileBackend(StubServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StubServer.Call call) throws IOException {
        if (!"/public/profile".equals(call.path) || !"GET".equals(call.method)) {
            return false;
        }
        String token = call.header("X-SkyId-Token");
        if (token == null || !token.startsWith("OAuth2 ") || token.length() == "OAuth2 ".length()) {
            call.respond(401, "text/plain", "no OAuth2 token");
        } else {
            call.respond(200, "application/vnd.aggregator.v3+json", server.dataText("profile.json"));
        }
        return true;
    }
}
