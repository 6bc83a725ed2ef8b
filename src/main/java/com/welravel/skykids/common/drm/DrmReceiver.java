/*
 * Receives DRM SDK notification broadcasts and forwards binding results to a BindListener and
 * viewing-session statuses to a StatusListener. Each listener is a single slot that DrmManager
 * sets and clears around each bind or playback start. When a slot is null, the matching event is
 * dropped.
 */
package com.welravel.skykids.common.drm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvolia.vgdrm.api.generic.VGDrmStatus;

import timber.log.Timber;

public class DrmReceiver extends BroadcastReceiver {

    private BindListener bindListener;
    private StatusListener statusListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive: Intent: %s", intent);

        // Intents with another action or without extras are ignored.
        if (isNotificationIntent(intent) && intent.getExtras() != null) {

            // Remove the sticky broadcast so it is not delivered again
            if (isInitialStickyBroadcast()) {
                context.removeStickyBroadcast(intent);
            }

            // Categories are checked in this order, so an intent carrying the binding category is
            // handled as a binding result even if it has others too.
            if (isServiceBindingIntent(intent)) {
                dispatchBinding(intent);
            } else if (isViewingSessionIntent(intent)) {
                dispatchStatus(intent);
            } else if (isStatusIntent(intent)) {
                onViewingSessionIntent(intent);
            }
        }
    }

    private boolean isServiceBindingIntent(Intent intent) {
        return intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING");
    }


    private void dispatchBinding(Intent intent) {
        if (bindListener == null) {
            return;
        }
        // A missing init status extra reads as 0 and so counts as a successful bind.
        int initStatus = getInitStatus(intent);
        if (initStatus == 0) {
            bindListener.onBound();
        } else {
            int extendedStatus = getExtendedStatus(intent);
            bindListener.onBindError(initStatus, extendedStatus);
        }
    }

    private boolean isStatusIntent(Intent intent) {
        return intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_STATUS");
    }

    private void dispatchStatus(Intent intent) {
        if (statusListener == null) {
            return;
        }
        VGDrmStatus status = getStatus(intent);
        if (isSuccessStatus(status)) {
            statusListener.onStatusReady();
        } else {
            statusListener.onStatusError(status);
        }
    }

    private boolean isSuccessStatus(VGDrmStatus status) {
        // Only this exact status code counts as ready; every other code goes to onStatusError.
        return status.getStatusCode() == 1032585360;
    }

    private void onViewingSessionIntent(Intent intent) {
    }

    private VGDrmStatus getStatus(Intent intent) {
        // The status arrives as a serializable extra and is cast to the SDK status type.
        return (VGDrmStatus) intent.getSerializableExtra("vgdrmStatusObj");
    }

    private boolean isViewingSessionIntent(Intent intent) {
        return intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
    }

    private boolean isNotificationIntent(Intent intent) {
        return intent.getAction().equals("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
    }

    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public interface BindListener {
        void onBound();

        void onBindError(int initStatus, int extendedStatus);
    }

    private int getExtendedStatus(Intent intent) {
        return intent.getIntExtra("serviceInitExtendedStatus", 0);
    }

    private int getInitStatus(Intent intent) {
        return intent.getIntExtra("serviceInitStatus", 0);
    }

    public interface StatusListener {
        void onStatusReady();

        void onStatusError(VGDrmStatus status);
    }
}
