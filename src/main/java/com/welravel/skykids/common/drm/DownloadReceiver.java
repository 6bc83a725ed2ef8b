/*
 * Turns the DRM library's notification broadcasts into three Rx streams: download state changes,
 * download progress and content-info sessions. onReceive sends each intent to the matching subject
 * by its categories. Invalid state or progress data is logged and stops all further handling of
 * that intent. Subscribers get events through the observable methods, on the scheduler passed to
 * the constructor.
 */
package com.welravel.skykids.common.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DrmDownload;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.generic.VGDrmStatus;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;

import rx.Observable;
import rx.Scheduler;
import rx.subjects.PublishSubject;
import timber.log.Timber;

public class DownloadReceiver extends BroadcastReceiver {
	
	/**
	 * PublishSubjects are hot: events pushed before anyone subscribes are lost, and each current
	 * subscriber gets every later event.
	 */
	private final PublishSubject<Download> stateSubject = PublishSubject.create();
	private final PublishSubject<Download> progressSubject = PublishSubject.create();
	private final PublishSubject<VGDrmContentInfoSession> sessionSubject = PublishSubject.create();
	private final Scheduler scheduler;
	
	public DownloadReceiver(Scheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent || false == intent.getAction().equals("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION")) {
			return;
		}
		
		//remove the sticky broadcast so it is not delivered again
		if (isInitialStickyBroadcast()) {
			context.removeStickyBroadcast(intent);
		}
		
		// Categories are checked one by one, not exclusively, so one intent can publish a state
		// change, progress and a session.
		if (hasDownloadStateChange(intent)) {
			VGDrmDownloadAsset download = getDownloadAsset(intent);
			int state = intent.getIntExtra("downloadState", -1);
			
			// -1 is the default for an absent extra, so it marks missing data; the return also
			// skips the progress and session checks below.
			if (null == download || -1 == download.getRecordId() || -1 == state) {
				Timber.e("onReceive - got a broadcast intent with an invalid record id IGNORING!");
				return;
			}
			
			stateSubject.onNext(DrmDownload.fromAsset(download));
		}
		
		if (hasDownloadProgress(intent)) {
			VGDrmDownloadAsset download = getDownloadAsset(intent);
			// The downloaded size so far, which the published download reports as its size.
			long availableKBytes = intent.getLongExtra("availableKBytes", -1L);
			
			// Same checks as for state; an invalid progress intent is dropped before the session
			// check too.
			if (null == download || -1 == download.getRecordId() || -1L == availableKBytes) {
				Timber.e("onReceive - got a broadcast intent with invalid data IGNORING!");
				return;
			}
			
			progressSubject.onNext(DrmDownload.fromAssetWithSize(download, availableKBytes));
		}
		
		if (hasContentInfoSession(intent)) {
			VGDrmContentInfoSession vgDrmContentInfoSession = (VGDrmContentInfoSession) intent.getSerializableExtra("contentInfoSessionObject");
			sessionSubject.onNext(vgDrmContentInfoSession);
		}
	}
	
	public Observable<Download> stateObservable() {
		return stateSubject.observeOn(scheduler);
	}
	
	public Observable<Download> progressObservable() {
		// Subscribers here see state changes as well as progress, interleaved in arrival order and
		// delivered on the scheduler.
		return progressSubject.mergeWith(stateSubject).observeOn(scheduler);
	}
	
	public Observable<VGDrmContentInfoSession> sessionObservable() {
		return sessionSubject.observeOn(scheduler);
	}
	
	private static boolean hasDownloadStateChange(Intent intent) {
		return intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE");
	}
	
	private static boolean hasDownloadProgress(Intent intent) {
		return intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS");
	}
	
	private static boolean hasContentInfoSession(Intent intent) {
		// Only a session whose status object carries this exact status code is published; other
		// sessions are ignored.
		return intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION") &&
				((VGDrmStatus)intent.getSerializableExtra("vgdrmStatusObj")).getStatusCode() == 1031798932;
	}
	
	
	private VGDrmDownloadAsset getDownloadAsset(Intent intent) {
		// A missing extra gives null, which both callers above treat as invalid.
		return (VGDrmDownloadAsset) intent.getSerializableExtra("downloadAssetObj");
	}
}
