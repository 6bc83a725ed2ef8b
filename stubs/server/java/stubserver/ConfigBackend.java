/*
 * Stand-in server (see StubServer): the remote config, at the path RemoteConfigProvider builds
 * (/{country}/sky/kids{device}/android/{environment}/{version}/config/config.json[.enc]), from
 * data/config/{environment}.json with {{base}} replaced by this server's URL. The encrypted form
 * (config.json.enc) is made with the vault's own encoding (com.sky.vault.cipher.CryptoHelper):
 * AES-128-CBC under the first 16 bytes of SHA-256 of the "vault.key" setting (system property, or
 * VAULT_KEY), with a random IV in front; without the setting the .enc path answers 404.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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
        String key = System.getProperty("vault.key", System.getenv("VAULT_KEY"));
        if (!new File(server.dataDir(), name).isFile()) {
            call.respond(404, "text/plain", "no config for environment " + path.group(3));
        } else if (path.group(5) != null && key == null) {
            call.respond(404, "text/plain", "no encrypted config: set vault.key or VAULT_KEY");
        } else if (path.group(5) != null) {
            call.respond(200, "application/octet-stream", encrypt(key, server.dataText(name)));
        } else {
            call.json(200, server.dataText(name));
        }
        return true;
    }

    private static byte[] encrypt(String secret, String text) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(secret.getBytes(StandardCharsets.UTF_8)), 16);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
