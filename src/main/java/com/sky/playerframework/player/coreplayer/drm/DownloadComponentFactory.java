/*
 * Builds the download components: each call returns a new downloader or a new downloaded-asset
 * store for the given context, and no state is shared between calls.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.Context;

import com.sky.playerframework.player.coreplayer.api.download.DownloadedAssetManager;
import com.sky.playerframework.player.coreplayer.api.download.Downloader;

public class DownloadComponentFactory
{
	public Downloader createDownloader(Context context)
	{
		return new CiscoDrmDownloader(context);
	}

	public DownloadedAssetManager createDownloadStorage(Context context)
	{
		return new DrmDownloadedAssetManager(context);
	}
}
