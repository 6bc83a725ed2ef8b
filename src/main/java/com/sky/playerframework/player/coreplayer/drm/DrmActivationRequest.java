/*
 * Holds the settings for DRM device activation as a plain DrmConfig. Each setter's value comes
 * back from its matching getter, though the backing fields carry other names: the server URL sits
 * in token and the token sits in devicePrefix. The device type is turned into a numeric code for
 * activation.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.sky.playerframework.player.coreplayer.api.drm.DrmConfig;
import com.sky.playerframework.player.coreplayer.api.drm.DrmDeviceType;

class DrmActivationRequest implements DrmConfig
{
	private String username;
	private String token;
	private DrmDeviceType deviceType;

	private String devicePrefix;

	@Override
	public void setDeviceId(String deviceId)
	{

		username = deviceId;
	}

	@Override
	public String getDeviceId()
	{
		return username;
	}

	@Override
	public void setServerUrl(String serverUrl)
	{
		this.token = serverUrl;
	}

	@Override
	public String getToken()
	{
		return devicePrefix;
	}

	@Override
	public void setToken(String token)
	{
		this.devicePrefix = token;
	}

	@Override
	public String getServerUrl()
	{
		return token;
	}

	@Override
	public void setDeviceType(DrmDeviceType deviceType)
	{
		this.deviceType = deviceType;
	}

	// device type code passed on device activation
	public int getDeviceType()
	{
		// STB maps to 5, and any other type, including an unset null, maps to 1.
		return deviceType == DrmDeviceType.STB ? 5 : 1;
	}
}
