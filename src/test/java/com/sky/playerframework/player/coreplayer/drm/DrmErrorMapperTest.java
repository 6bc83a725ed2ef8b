/*
 * Checks the static mapping from DRM SDK status codes to the framework's error enums in three
 * contexts: playback, device activation and secure session. The same code can map differently
 * depending on the context. Any code a mapping does not know falls back to that context's general
 * or not-available error. The category checks use the DRM error kind, and for initialization also
 * the status code, to decide whether an error counts as initialization, activation or session.
 */
package com.sky.playerframework.player.coreplayer.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;

import org.junit.Test;

/** The DRM SDK's status codes as the framework's errors. */
public class DrmErrorMapperTest {

    @Test
    public void playbackActivationAndSessionCodes() {
        assertEquals(DrmErrorCode.PLAYBACK_DRM_DEVICE_IS_ROOTED, DrmErrorMapper.toPlaybackDrmError(-41942891));
        // -41942875 is a communication error during playback but a timed-out connection during
        // activation.
        assertEquals(DrmErrorCode.PLAYBACK_DRM_COMMUNICATION_ERROR, DrmErrorMapper.toPlaybackDrmError(-41942875));
        assertEquals(DrmErrorCode.PLAYBACK_DRM_USER_NOT_ACTIVATED, DrmErrorMapper.toPlaybackDrmError(-41942913));
        // Unknown codes fall back to the general error of each mapping.
        assertEquals(DrmErrorCode.PLAYBACK_DRM_GENERAL_ERROR, DrmErrorMapper.toPlaybackDrmError(12345));

        assertEquals(DrmErrorCode.ACTIVATION_ERROR_CONNECTION_TIMED_OUT, DrmErrorMapper.toActivationError(-41942875));
        assertEquals(DrmErrorCode.ACTIVATION_ERROR_SERVICE_NOT_AVAILABLE, DrmErrorMapper.toActivationError(-41942876));
        assertEquals(DrmErrorCode.ACTIVATION_ERROR_TOKEN_NOT_FOUND, DrmErrorMapper.toActivationError(-101));
        assertEquals(DrmErrorCode.ACTIVATION_ERROR_GENERAL_ERROR, DrmErrorMapper.toActivationError(0));

        assertEquals(SecureSessionError.SECURE_SESSION_PROXIMITY_SECURITY_ERROR, DrmErrorMapper.toSecureSessionError(-41942856));
        assertEquals(SecureSessionError.SECURE_SESSION_PROXIMITY_CHECK_ERROR, DrmErrorMapper.toSecureSessionError(-41942857));
        assertEquals(SecureSessionError.SECURE_SESSION_ERROR_SESSION_NOT_AVAILABLE, DrmErrorMapper.toSecureSessionError(1));
    }

    @Test
    public void errorCategories() {
        // An initialization failure needs both the INITIALIZATION_ERROR kind and a matching code;
        // the other code and another kind both give false.
        assertTrue(DrmErrorMapper.isInitializationFailure(VgDrmManager.DrmError.INITIALIZATION_ERROR, -32505343));
        assertFalse(DrmErrorMapper.isInitializationFailure(VgDrmManager.DrmError.INITIALIZATION_ERROR, 2114978302));
        assertFalse(DrmErrorMapper.isInitializationFailure(VgDrmManager.DrmError.ACTIVATION_ERROR, -1));
        // TOKEN_ERROR counts as an activation error and PROXIMITY_ERROR as a session error, while
        // ACTIVATION_ERROR is not a session error.
        assertTrue(DrmErrorMapper.isActivationError(VgDrmManager.DrmError.TOKEN_ERROR));
        assertTrue(DrmErrorMapper.isSessionError(VgDrmManager.DrmError.PROXIMITY_ERROR));
        assertFalse(DrmErrorMapper.isSessionError(VgDrmManager.DrmError.ACTIVATION_ERROR));
    }
}
