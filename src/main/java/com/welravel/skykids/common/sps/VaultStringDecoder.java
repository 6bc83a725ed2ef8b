/*
 * Implements ConfigDecryptor by decoding encrypted configuration bytes through the SPS vault. The
 * constructor obtains or creates the vault API under the SKYKIDS proposition label.
 */
package com.welravel.skykids.common.sps;

import android.content.Context;

import com.welravel.service.config.ConfigDecryptor;
import com.sky.sps.client.SpsProposition;
import com.sky.sps.vault.VaultApi;
import com.sky.vault.Vault;

public class VaultStringDecoder implements ConfigDecryptor {

    private final VaultApi vault;

    public VaultStringDecoder(Context context) {
        this.vault = Vault.getOrCreateApi(SpsProposition.SKYKIDS.label(), context);
    }

    @Override
    public String decrypt(byte[] encrypted) {
        return vault.decode(encrypted);
    }
}
