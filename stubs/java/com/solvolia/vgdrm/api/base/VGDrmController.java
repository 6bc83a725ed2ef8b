/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): initialisation, configuration and activation of the DRM on this device.
 */
package com.solvolia.vgdrm.api.base;

import android.content.Context;
import android.content.ServiceConnection;
import java.util.HashMap;

public interface VGDrmController {
    enum VGDrmActivationReason {
        VGDRM_ACTIVATION_REASON_NEW_DEVICE
    }

    enum VGDrmActivationType {
        VGDRM_ACTIVATION_TYPE_NORMAL
    }

    enum VGDrmSoftwareUpgradeStatus {
        VGDRM_SOFTWARE_UPGRADE_NOT_REQUIRED, VGDRM_SOFTWARE_UPGRADE_REQUIRED, VGDRM_SW_UPGRADE_MANDATORY_UPDATE
    }

    void initDrm(Context context) throws VGDrmInitializationException;

    boolean bindVGDrmService(Context context, ServiceConnection connection) throws VGDrmInitializationException;

    void unbindVGDrmService(Context context, ServiceConnection connection);

    String getDrmVersion();

    void setConfiguration(Context context, HashMap<String, String> configuration);

    void setOnInitializationListener(VGDrmOnInitializationListener listener);

    void setOnActivationListener(VGDrmOnActivationListener listener);

    void activateDevice(int deviceType, String userId, String serverUrl, VGDrmActivationReason reason,
                        String deviceName, VGDrmActivationType type) throws VGDrmActivationException;

    void deactivateDevice() throws com.solvolia.vgdrm.api.base.VGDrmBaseException;

    boolean isDeviceActivated();

    boolean isConnectionRequired();

    String getUniqueDeviceIdentifier();

    VGDrmSoftwareUpgradeStatus getSoftwareUpgradeRequiredStatus();

    void shutDownDrm(Context context);

    byte[] getCiscoCertificate();
}
