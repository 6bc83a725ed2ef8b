/*
 * Reads and writes account tokens, device IDs and PIN data through VaultApi. Token and DRM device
 * ID keys are prefixed with the string form of the SpsClient, so each client keeps its own copy.
 * Deleting a token stores an empty string, and hasValue treats that, or the value encodeBase64
 * produced from an empty string, as no value.
 */
package com.sky.sps.account;

import static com.sky.sps.account.AccountManagerKeys.*;

import com.sky.sps.client.SpsClient;
import com.sky.sps.utils.TextUtils;
import com.sky.sps.vault.VaultApi;

public class SpsAccountManager
{
	private VaultApi vaultApi;
	private SpsClient spsClient;
	private String emptyBase64Value;

	public SpsAccountManager(final VaultApi vaultApi, final SpsClient spsClient)
	{
		this.vaultApi = vaultApi;
		this.spsClient = spsClient;
		// Computed once so that hasValue can reject a stored token that only encodes an empty
		// string.
		emptyBase64Value = this.vaultApi.encodeBase64("");
	}

	public void saveWebOAuthToken(String value)
	{
		// The OTT token is cleared before a new web token is saved, so isOttTokenAvailable is
		// false afterwards until saveOttToken runs again.
		deleteOttToken();
		writeValue(WEB_TOKEN, value);
	}

	public String getWebOAuthToken()
	{
		return readValue(WEB_TOKEN);
	}

	private String readValue(final AccountManagerKeys key)
	{
		return vaultApi.readValue(buildKey(key));
	}

	public String getDeviceId()
	{
		// Shared values take the enum key directly, without the client prefix that buildKey adds.
		return vaultApi.readSharedValue(CLIENT_DEVICE_ID);
	}

	public void setDeviceId(String deviceId)
	{
		vaultApi.writeSharedValue(CLIENT_DEVICE_ID, deviceId);
	}

	private String buildKey(final Object key)
	{
		// For OTT_TOKEN this gives the client's string form, an underscore, and then OTT_TOKEN.
		return spsClient + "_" + key;
	}

	public String getOttToken()
	{
		return readValue(OTT_TOKEN);
	}

	public void saveOttToken(String token)
	{
		writeValue(OTT_TOKEN, token);
	}

	private void writeValue(final AccountManagerKeys key, final String value)
	{
		vaultApi.writeValue(buildKey(key), value);
	}

	public void deleteOttToken()
	{
		writeValue(OTT_TOKEN, "");
	}

	public void deleteWebOAuthToken()
	{
		writeValue(WEB_TOKEN, "");
	}

	public void deleteAllTokens()
	{
		deleteOttToken();
		deleteWebOAuthToken();
	}

	public boolean isAuthTokenAvailable()
	{
		return hasValue(WEB_TOKEN);
	}

	public boolean isOttTokenAvailable()
	{
		return hasValue(OTT_TOKEN);
	}

	private boolean hasValue(final AccountManagerKeys key)
	{
		String value = readValue(key);
		return TextUtils.isNotEmpty(value) && !emptyBase64Value.equals(value);
	}

	public void deleteOttTokenIfRequired(String drmDeviceId)
	{
		String existingDrmToken = readValue(DRM_DEVICE_ID);
		// Example: a stored ID "A" and a new ID "B" clears the OTT token, while an empty stored ID
		// or a stored "B" keeps it; the new ID is stored in every case.
		if(TextUtils.isNotEmpty(existingDrmToken) && !existingDrmToken.equals(drmDeviceId))
		{
			deleteOttToken();
		}
		writeValue(DRM_DEVICE_ID, drmDeviceId);
	}

	public void savePinInfo(String pinLevel, String pin, String pinSetUp)
	{
		// These keys are passed without the client prefix.
		vaultApi.writeValue(OFFLINE_PIN_LEVEL, pinLevel);
		vaultApi.writeValue(OFFLINE_PIN, pin);
		vaultApi.writeValue(OFFLINE_PIN_SET_UP, pinSetUp);
	}

	public String getPersonaId()
	{
		String personaId = vaultApi.readValue(PERSONA_ID);
		// Maps an empty stored value to null, so callers only need to check for null.
		return personaId == null || personaId.isEmpty() ? null : personaId;
	}
}
