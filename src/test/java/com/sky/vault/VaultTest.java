/*
 * Tests the vault's account-backed values and its encrypted file streams. tearDown clears the
 * vault singleton by reflection, so each test gets a new one from getOrCreateApi. Values are
 * written through the API and then read raw from the account manager. Files are written and read
 * back through the stream factory, with the raw bytes checked in between.
 */
package com.sky.vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sky.sps.vault.VaultApi;
import com.sky.sps.vault.filebacked.FileStreamFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The vault: values per account and shared, secured encodings, encrypted files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VaultTest {

    @After
    public void tearDown() throws Exception {
        java.lang.reflect.Field instance = Vault.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void storesValuesEncodedPerAccountAndShared() {
        Application context = RuntimeEnvironment.getApplication();
        VaultApi vault = Vault.getOrCreateApi("SKYKIDS", context);
        vault.writeValue("token", "secret-token");
        vault.writeSharedValue("token", "shared-token");
        // Account and shared values under the same key stay separate, and an unknown key reads as
        // null.
        assertEquals("secret-token", vault.readValue("token"));
        assertEquals("shared-token", vault.readSharedValue("token"));
        assertNull(vault.readValue("missing"));

        // What the accounts hold is the secured form, not the value.
        android.accounts.AccountManager accounts = android.accounts.AccountManager.get(context);
        // Reads the stored user data straight from the first account of the app's type; the stored
        // form must not contain the plain word.
        android.accounts.Account account = accounts.getAccountsByType("com.welravel.skykids")[0];
        String stored = accounts.getUserData(account, "token");
        assertFalse(stored.contains("token"));
        // Both encodings round-trip back to their input.
        assertEquals("secret-token", vault.decodeFromBase64(vault.encodeBase64("secret-token")));
        assertEquals("{\"a\":1}", vault.decode(vault.encode("{\"a\":1}")));
    }

    @Test
    public void encryptsFilesWithTheVaultKey() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        FileStreamFactory files = Vault.getOrCreateApi("SKYKIDS", context)
                .getFileEncryptionProvider().getFileStreamFactory(context, "downloads");
        File file = new File(context.getFilesDir(), "episode.json");
        byte[] text = "{\"episode\":\"peppa-101\"}".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = files.createOutputStream(file)) {
            out.write(text);
        }
        // ISO-8859-1 maps every byte to one character, so any file content decodes; the plain word
        // must not appear on disk.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("peppa"));
        try (InputStream in = files.createInputStream(file)) {
            byte[] read = new byte[text.length];
            int n = 0;
            // A single read may return fewer bytes than asked for, so reading repeats until the
            // buffer is full or the stream ends.
            for (int r; n < read.length && (r = in.read(read, n, read.length - n)) > 0; ) {
                n += r;
            }
            assertArrayEquals(text, read);
        }
    }
}
