package com.sky.playerframework.player.coreplayer.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sky.playerframework.player.coreplayer.api.drm.ActivationListener;
import com.sky.playerframework.player.coreplayer.api.drm.DrmCallback;
import com.sky.playerframework.player.coreplayer.api.drm.DrmConfig;
import com.sky.playerframework.player.coreplayer.api.drm.DrmDeviceType;
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.drm.DrmManager;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSession;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionListener;
import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** DRM through the framework: device activation, a playback session for a stream, errors mapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrmManagerTest {

    private final List<String> events = new ArrayList<>();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String serverUrl;

    private DrmManager drm() {
        Application app = RuntimeEnvironment.getApplication();
        DrmFactory factory = new DrmFactory();
        DrmManager drm = factory.getController(app);
        drm.setSessionChecker(session -> {
            DrmConfig config = factory.createDummySession();
            config.setDeviceId("user-7");
            config.setToken("licence-");
            config.setServerUrl(serverUrl);
            config.setDeviceType(DrmDeviceType.values()[0]);
            session.open(config);
            return true;
        });
        drm.addActivationListener(new ActivationListener() {
            @Override public void onActivated() { events.add("initialised"); }
            @Override public void onDeactivated() { events.add("released"); }
            @Override public void onActivationError(DrmErrorCode code, int vendorCode) { events.add("init " + code); }
        });
        idle();
        return drm;
    }

    private void activate(DrmManager drm, String serverUrl) {
        this.serverUrl = serverUrl;
        drm.addCallback(new DrmCallback() {
            @Override public void onSuccess() { events.add("activated"); }
            @Override public void onFailure(DrmErrorCode code, int vendorCode) { events.add(code + " " + vendorCode); }
            @Override public void onCancel() { events.add("cancelled"); }
        });
        idle();
    }

    @Test
    public void deviceActivationMapsServerErrorsThenOpensAPlaybackSessionForAStream() {
        DrmManager drm = drm();
        activate(drm, "not-a-server");
        assertEquals("ACTIVATION_ERROR_COMMUNICATION_ERROR -35651578", events.get(events.size() - 1));

        activate(drm, "http://127.0.0.1:1/drm");
        assertEquals("activated", events.get(events.size() - 1));
        assertTrue(drm.isActive());
        SecureSession session = new DrmFactory().createDrmAgent(RuntimeEnvironment.getApplication());
        session.addListener(new SecureSessionListener() {
            @Override public void onSessionOpened() { events.add("stopped"); }
            @Override public void onSessionError(DrmErrorCode code, int vendorCode) { events.add(code + " " + vendorCode); }
            @Override public void onSecureSessionError(SecureSessionError code, int vendorCode) { events.add(code + " " + vendorCode); }
            @Override public void onSessionWarning(DrmErrorCode code, int vendorCode) { events.add(code + " " + vendorCode); }
            @Override public void onSessionMessage(String url) { events.add("play " + url); }
            @Override public void onSessionClosed(String reason) { events.add("closed " + reason); }
        });
        session.setPlaybackParams(new PlaybackParams("http://127.0.0.1:1/vod/ep1.m3u8", ContentType.VOD_OTT));
        idle();
        assertEquals("play http://127.0.0.1:1/vod/ep1.m3u8", events.get(events.size() - 1));
    }
}
