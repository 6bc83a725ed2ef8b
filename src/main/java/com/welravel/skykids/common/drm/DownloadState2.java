package com.welravel.skykids.common.drm;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;

public enum DownloadState2 {
	
	//not yet downloaded
	DOWNLOADABLE,
	NOT_DOWNLOADABLE,
	
	//in the process of downloading
	PENDING,
	BOOKING,
	QUEUED,
	INITIALISED,
	DOWNLOADING,
	
	//(partially-downloaded) paused
	PAUSED,
	
	//fully downloaded
	DOWNLOADED,
	
	//bad things!!
	FAILED;
	
	/**
	 * Maps SDK states onto app states. The two failure kinds both collapse to FAILED, and any
	 * unlisted state becomes QUEUED.
	 */
	public static DownloadState2 from(VGDrmDownloadAsset.VGDrmDownloadState state) {
		switch (state) {
		case VGDRM_INITIALIZING:
			return INITIALISED;
		
		case VGDRM_DOWNLOAD_QUEUED:
			return QUEUED;
		
		case VGDRM_DOWNLOADING:
			return DOWNLOADING;

		case VGDRM_DOWNLOAD_BOOKING:
			return BOOKING;
			
		case VGDRM_DOWNLOAD_PAUSED:
			return PAUSED;
			
		case VGDRM_DOWNLOAD_FAILED:
		case VGDRM_DOWNLOAD_BOOKING_FAILED:
			return FAILED;
			
		case VGDRM_DOWNLOAD_COMPLETED:
			return DOWNLOADED;	
			
		default:
			//any other state is treated as queued
			return QUEUED;
		}
	}
	
	/**
	 * The ordinal must come from this enum's current order. Reordering the constants changes what
	 * stored ordinals decode to, and an out-of-range value throws.
	 */
	public static DownloadState2 from(int ordinal) {
		return values()[ordinal];
	}
	
	/**
	 * @return true for downloaded OR still downloading (including paused), otherwise false.
	 */
	public boolean isSavedOrSaving() {
		return this == DOWNLOADED || isSaving();
	}
	
	/**
	 * @return true if this download has not yet reached a final state, otherwise false.
	 */
	public boolean isSaving() {
		// DOWNLOADED, FAILED and the not-yet-downloaded states count as not saving.
		switch (this) {
		case PENDING:
		case BOOKING:
		case QUEUED:
		case INITIALISED:
		case DOWNLOADING:
		case PAUSED:
			return true;
			
		default:
			return false;
		}
	}

	/**
	 * @return true if this download can be cancelled, otherwise false.
	 */
	public boolean isCancellable() {
		// Unlike isSaving, PENDING is not cancellable.
		switch (this) {
		case BOOKING:
		case QUEUED:
		case INITIALISED:
		case DOWNLOADING:
		case PAUSED:
			return true;
			
		default:
			return false;
		}
	}
}
