/*
 * Stand-in server (see StubServer): the remote config, at the path RemoteConfigProvider builds
 * (/{country}/sky/kids{device}/android/{environment}/{version}/config/config.json[.enc]), from
 * data/config/{environment}.json with {{base}} replaced by this server's URL. The encrypted form
 * is not served: the vault's key comes from a salt and IV that each device makes and keeps in its
 * own preferences (com.sky.vault.aes.AesCipherProvider, salt.SharedPrefsSaltAndIvStore), so no
 * config.json.enc made off the device can be decrypted on it; the .enc path answers 404.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ConfigBackend implements StubServer.Backend {

    private static final Pattern PATH = Pattern.compile(
            "/([a-z]{2})/sky/kids(phone|tablet)/android/([a-z]+)/([0-9.]+)/config/config\\.json(\\.enc)?");

    private final StubServer server;

    ConfigBackend(StubServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StubServer.Call call) throws IOException {
        Matcher path = PATH.matcher(call.path);
        if (!path.matches() || !"GET".equals(call.method)) {
            return false;
        }
        String name = "config/" + path.group(3) + ".json";
        if (path.group(5) != null) {
            call.respond(404, "text/plain", "no encrypted config: its key is made on the device");
        } else if (!new File(server.dataDir(), name).isFile()) {
            call.respond(404, "text/plain", "no config for environment " + path.group(3));
        } else {
            call.json(200, server.dataText(name));
        }
        return true;
    }
}
