/*
 * Stand-in for the VGDrm DRM SDK (a vendor SDK with a native library, not served): the whole DRM
 * kept in memory. It initialises when the service is bound, activates the device for the user and
 * server that ask, opens secure sessions with a peer, queues downloads and runs them to completion
 * on a clock, and keeps the downloaded assets in a local catalogue. Results reach the app the way
 * the SDK sends them: listener calls and local broadcasts (action VGDRM_ACTION_NOTIFCATION with the
 * SDK's categories), posted on the main thread. No native code runs and nothing is decrypted.
 */
package com.solvolia.vgdrm.api.generic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.base.VGDrmActivationException;
import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.base.VGDrmOnActivationListener;
import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadException;
import com.solvolia.vgdrm.api.download.VGDrmDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloader;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.media.*;
import com.solvolia.vgdrm.api.security.VGDrmOutputProtection;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionException;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionStatus;
import com.solvolia.vgdrm.impl.security.VGDrmOutputProtectionImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class InMemoryDrm extends VGDrmFactory {
    static final String ACTION = "com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION";
    static final String CATEGORY_SERVICE_BINDING = "com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING";
    static final String CATEGORY_SECURE_SESSION = "com.solvolia.vgdrm.security.category.VGDRM_CATEGORY_SECURE_SESSION_STATUS";
    static final String CATEGORY_PROGRESS = "com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS";
    static final String CATEGORY_STATE = "com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE";
    static final String CATEGORY_CONTENT_INFO = "com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION";
    static final int CONTENT_INFO_READY = 1031798932;
    static final String CATEGORY_VIEWING_SESSION = "com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION";
    /** Status codes the SDK answers with (as the framework's mappers read them). */
    static final int OK = 0;
    static final int ACTIVATION_FAILED = -35651578;
    static final int VIEWING_SESSION_READY = 1032585360;
    static final int USER_NOT_ACTIVATED = -41942913;
    static final int SECURE_SESSION_NO_PEER = -35651530;
    static final int DOWNLOAD_NOT_ACTIVATED = -36700159;
    /** Download speed of the stand-in: one tenth of an asset per step, one step per second. */
    static final int STEPS = 10;
    static final long STEP_MILLIS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Controller controller = new Controller();
    private final Downloader ott = new Downloader();
    private final Downloader homeNetwork = new Downloader();
    private final Catalog catalog = new Catalog();
    private long nextRecordId = 1;

    // ---------------------------------------------------------------- controller

    final class Controller implements VGDrmController {
        private Context context;
        private boolean initialised;
        private String activatedUser;
        private String deviceId = UUID.randomUUID().toString();
        private VGDrmOnInitializationListener initListener;
        private VGDrmOnActivationListener activationListener;
        private final Map<String, String> configuration = new HashMap<>();

        @Override
        public void initDrm(Context context) {
            this.context = context.getApplicationContext();
            initialised = true;
            main.post(() -> {
                if (initListener != null) {
                    initListener.onInitializationResult(OK);
                }
            });
        }

        @Override
        public boolean bindVGDrmService(Context context, ServiceConnection connection) {
            this.context = context.getApplicationContext();
            initialised = true;
            main.post(() -> {
                connection.onServiceConnected(new ComponentName(this.context, "com.solvolia.vgdrm.impl.base.VGDrmBaseService"), null);
                Intent intent = new Intent(ACTION).addCategory(CATEGORY_SERVICE_BINDING)
                        .putExtra("serviceInitStatus", OK).putExtra("serviceInitExtendedStatus", OK);
                broadcast(intent);
            });
            return true;
        }

        @Override
        public void unbindVGDrmService(Context context, ServiceConnection connection) {
            main.post(() -> connection.onServiceDisconnected(new ComponentName(this.context, "com.solvolia.vgdrm.impl.base.VGDrmBaseService")));
        }

        @Override
        public String getDrmVersion() {
            return "stand-in 1.0";
        }

        @Override
        public void setConfiguration(Context context, HashMap<String, String> configuration) {
            this.configuration.clear();
            this.configuration.putAll(configuration);
        }

        @Override
        public void setOnInitializationListener(VGDrmOnInitializationListener listener) {
            initListener = listener;
        }

        @Override
        public void setOnActivationListener(VGDrmOnActivationListener listener) {
            activationListener = listener;
        }

        /** Activates for any user on a server given as an http(s) URL; anything else fails. */
        @Override
        public void activateDevice(int deviceType, String userId, String serverUrl, VGDrmActivationReason reason,
                                   String deviceName, VGDrmActivationType type) throws VGDrmActivationException {
            if (!initialised) {
                throw new VGDrmActivationException(-1, "DRM not initialised");
            }
            // a server that is not an http(s) URL cannot be reached: the SDK's communication error
            final boolean ok = userId != null && !userId.isEmpty() && serverUrl != null && serverUrl.matches("https?://.+");
            if (ok) {
                activatedUser = userId;
            }
            final VGDrmOnActivationListener listener = activationListener;
            main.post(() -> {
                if (listener != null) {
                    listener.onActivationResult(ok ? OK : ACTIVATION_FAILED, 0);
                }
            });
        }

        @Override
        public void deactivateDevice() {
            activatedUser = null;
        }

        @Override
        public boolean isDeviceActivated() {
            return activatedUser != null;
        }

        @Override
        public boolean isConnectionRequired() {
            // the stand-in runs on this machine, so it is never offline
            return false;
        }

        @Override
        public String getUniqueDeviceIdentifier() {
            return deviceId;
        }

        @Override
        public VGDrmSoftwareUpgradeStatus getSoftwareUpgradeRequiredStatus() {
            return VGDrmSoftwareUpgradeStatus.VGDRM_SOFTWARE_UPGRADE_NOT_REQUIRED;
        }

        @Override
        public void shutDownDrm(Context context) {
            initialised = false;
        }

        @Override
        public byte[] getCiscoCertificate() {
            return new byte[0];
        }
    }

    void broadcast(Intent intent) {
        if (controller.context != null) {
            LocalBroadcastManager.getInstance(controller.context).sendBroadcast(intent);
        }
    }

    // ---------------------------------------------------------------- secure session

    static final class SessionStatus implements VGDrmSecureSessionStatus {
        private final int status;
        private final int payload;

        SessionStatus(int status, int payload) {
            this.status = status;
            this.payload = payload;
        }

        @Override public int getSecureSessionStatus() { return status; }
        @Override public int getSecureSessionPayload() { return payload; }
        @Override public int getProximityStatus() { return OK; }
        @Override public int getProximityPayload() { return OK; }
    }

    final class SecureSession implements VGDrmSecureSession {
        private final String id = UUID.randomUUID().toString();
        private String peerIp;
        private int peerPort;
        private boolean open;

        @Override public void setPeerIP(String peerIp) { this.peerIp = peerIp; }
        @Override public void setPeerPort(int peerPort) { this.peerPort = peerPort; }

        /** Opens with a peer given by address and port on an activated device. */
        @Override
        public void openAsync() throws VGDrmSecureSessionException {
            if (!controller.isDeviceActivated()) {
                throw new VGDrmSecureSessionException(-1, "device not activated");
            }
            open = peerIp != null && !peerIp.isEmpty() && peerPort > 0;
            SessionStatus status = new SessionStatus(open ? OK : SECURE_SESSION_NO_PEER, 0);
            main.post(() -> broadcast(new Intent(ACTION).addCategory(CATEGORY_SECURE_SESSION)
                    .putExtra("vgdrmSecureSessionObj", this).putExtra("vgdrmSecureSessionStatus", status)));
        }

        @Override public void close() { open = false; }

        @Override
        public boolean equals(Object o) {
            return o instanceof SecureSession && ((SecureSession) o).id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }

    // ---------------------------------------------------------------- downloads and catalogue

    static final class Request implements VGDrmOTTDownloadRequest, VGDrmHomeNetworkDownloadRequest {
        String url;
        String assetId;
        int bitrate;
        String token;
        String metadata;
        @Override public void setProtectionType(VGDrmProtectionType protectionType) { }
        @Override public void setUrl(String url) { this.url = url; }
        @Override public void setUrlType(VGDrmURLType urlType) { }
        @Override public void setAssetId(String assetId) { this.assetId = assetId; }
        @Override public void setContentBitrate(int bitrate) { this.bitrate = bitrate; }
        @Override public void setDrmToken(String token) { this.token = token; }
        @Override public void setDrmOfferPacket(String offerPacket) { }
        @Override public void setMetadata(String json) { this.metadata = json; }
        @Override public void setAudioInfo(VGDrmAudioInfo[] audioInfo) { }
        @Override public void setSubtitleInfo(VGDrmSubtitleInfo[] subtitleInfo) { }
        @Override public void setSecureSession(VGDrmSecureSession secureSession) { }
    }

    static final class Asset implements VGDrmDownloadAsset {
        final long recordId;
        final String assetId;
        final int bitrate;
        final long durationMillis = 600_000;
        String metadata;
        volatile VGDrmDownloadState state = VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED;
        volatile int step;
        String expirationDate = "2099-12-31T23:59:59Z";

        Asset(long recordId, Request request) {
            this.recordId = recordId;
            this.assetId = request.assetId;
            this.bitrate = request.bitrate;
            this.metadata = request.metadata;
        }

        @Override public String getAssetId() { return assetId; }
        @Override public long getRecordId() { return recordId; }
        @Override public long getDuration() { return durationMillis; }
        @Override public String getExpirationDate() { return expirationDate; }
        @Override public int getTimeLeftToExpirationMinutes() { return Integer.MAX_VALUE; }
        @Override public void setCustomMetadataJSON(String json) { metadata = json; }
        @Override public String getCustomMetadataJSON() { return metadata; }
        @Override
        public String getCustomMetadataByPropertyName(String name) {
            try {
                return metadata == null ? null : new org.json.JSONObject(metadata).optString(name, null);
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        @Override public String getDomainId() { return "stand-in"; }
        @Override public int getContentBitrate() { return bitrate; }
        @Override public VGDrmSourceType getSourceType() { return VGDrmSourceType.VGDRM_SOURCE_TYPE_LOCAL; }
        @Override public boolean equals(VGDrmAsset other) { return other != null && other.getRecordId() == recordId; }
        @Override public VGDrmDownloadState getDownloadState() { return state; }
        @Override public int getDownloadFailureReason() { return OK; }
        @Override public int getDownloadFailurePayload() { return OK; }
        /** Size of the asset: bitrate (bits/s) times duration. */
        long getTotalKBytes() { return (long) bitrate / 8 * (durationMillis / 1000) / 1024; }
        @Override public long getAvailableKBytes() { return getTotalKBytes() * step / STEPS; }
        @Override public long getAvailableMilliSec() { return durationMillis * step / STEPS; }
    }

    final class Downloader implements VGDrmOTTDownloader, VGDrmHomeNetworkDownloader {
        private boolean enabled = true;

        @Override public boolean isDownloadEnabled() { return enabled; }
        @Override public void enableDownload() { enabled = true; }

        /** Queues the asset (needs an activated device) and downloads it step by step. */
        @Override
        public synchronized VGDrmDownloadAsset addDownloadAssetRequest(VGDrmDownloadRequest request) throws VGDrmDownloadException {
            if (!controller.isDeviceActivated()) {
                throw new VGDrmDownloadException(DOWNLOAD_NOT_ACTIVATED, "device not activated");
            }
            Request r = (Request) request;
            if (r.url == null || r.assetId == null) {
                throw new VGDrmDownloadException(-1, "url and asset id are required");
            }
            Asset asset = new Asset(nextRecordId++, r);
            catalog.assets.put(asset.recordId, asset);
            main.postDelayed(() -> step(asset), STEP_MILLIS);
            return asset;
        }

        private void step(Asset asset) {
            if (!catalog.assets.containsKey(asset.recordId)) {
                return;
            }
            if (asset.state == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED) {
                setState(asset, VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING);
            }
            asset.step++;
            broadcast(new Intent(ACTION).addCategory(CATEGORY_PROGRESS).putExtra("downloadAssetObj", asset)
                    .putExtra("availableKBytes", asset.getAvailableKBytes()).putExtra("availableMilliSec", asset.getAvailableMilliSec())
                    .putExtra("duration", asset.durationMillis).putExtra("size", asset.getTotalKBytes()));
            if (asset.step >= STEPS) {
                setState(asset, VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED);
            } else {
                main.postDelayed(() -> step(asset), STEP_MILLIS);
            }
        }

        private void setState(Asset asset, VGDrmDownloadAsset.VGDrmDownloadState state) {
            asset.state = state;
            broadcast(new Intent(ACTION).addCategory(CATEGORY_STATE).putExtra("downloadAssetObj", asset)
                    .putExtra("downloadState", state.getValue()));
        }
    }

    static final class AssetList implements VGDrmAssetList {
        private final List<VGDrmAsset> assets;
        private int next;

        AssetList(List<VGDrmAsset> assets) {
            this.assets = assets;
        }

        @Override public VGDrmAsset next() { return next < assets.size() ? assets.get(next++) : null; }
        @Override public int size() { return assets.size(); }
    }

    final class Catalog implements VGDrmLocalCatalog {
        final Map<Long, Asset> assets = new LinkedHashMap<>();

        @Override
        public VGDrmAsset getAssetByRecordId(long recordId) throws VGDrmCatalogException {
            Asset asset = assets.get(recordId);
            if (asset == null) {
                throw new VGDrmCatalogException(-1, "no asset " + recordId);
            }
            return asset;
        }

        @Override
        public void deleteAsset(VGDrmAsset asset) throws VGDrmCatalogException {
            if (asset == null || assets.remove(asset.getRecordId()) == null) {
                throw new VGDrmCatalogException(-1, "no such asset");
            }
        }

        @Override public void deleteAllAssets() { assets.clear(); }

        @Override
        public VGDrmAssetList createList(int start, int size) throws VGDrmCatalogException {
            List<VGDrmAsset> all = new ArrayList<>(assets.values());
            if (start < 0 || size < 0 || start > all.size()) {
                throw new VGDrmCatalogException(-1, "bad range");
            }
            return new AssetList(new ArrayList<>(all.subList(start, Math.min(all.size(), start + size))));
        }

        @Override public int getTotalOfAssets() { return assets.size(); }
    }

    // ---------------------------------------------------------------- viewing sessions

    abstract class Session implements VGDrmOTTStreamViewingSession, VGDrmHomeNetworkStreamViewingSession, VGDrmFileViewingSession {
        String url;
        VGDrmAsset asset;
        boolean started;

        /** Ready on an activated device; otherwise the SDK's "user not activated" status. */
        @Override
        public void startAsync() throws VGDrmIllegalStateException {
            started = controller.isDeviceActivated();
            VGDrmStatus status = new com.solvolia.vgdrm.impl.generic.VGDrmStatusImpl(started ? VIEWING_SESSION_READY : USER_NOT_ACTIVATED, 0);
            main.post(() -> broadcast(new Intent(ACTION).addCategory(CATEGORY_VIEWING_SESSION)
                    .putExtra("vgdrmStatusObj", status).putExtra("viewingSessionObject", this)));
        }

        @Override public void stop() { started = false; }

        /** Clear content is served as it is: the stream's URL, or the downloaded asset's id. */
        @Override
        public String getLocalURL() {
            return !started ? null : url != null ? url : "file:///vgdrm/" + asset.getRecordId();
        }

        @Override public void setProtectionType(VGDrmProtectionType protectionType) { }
        @Override public boolean equals(VGDrmViewingSession other) { return other == this; }
        @Override public VGDrmViewingSession clone() { return this; }
        @Override public void setURL(String url) { this.url = url; }
        @Override public void setURLType(VGDrmURLType urlType) { }
        @Override public void setSecureSession(VGDrmSecureSession secureSession) { }
        @Override public int[] getLastNetworkStatus() { return new int[]{OK, OK}; }
        @Override public void setOnContentResponseListener(VGDrmOnContentResponseListener listener) { }
        @Override public void setContentId(String contentId) { }
        @Override public void setSourceId(String sourceId) { }
        @Override public void setDrmOfferPacket(String offerPacket) { }
        @Override public void setDrmToken(String token) { }
        @Override public void setToken(String token) { }
        @Override public void setCDNParameter(String cdnParameter) { }
        @Override public void setCDNManagerParameter(String cdnManagerParameter) { }
        @Override public void setVendorAuthorizationData(String vendorAuthorizationData) { }
        @Override public void setStartPos(int startPos) { }
        @Override public void setAsset(VGDrmAsset asset) { this.asset = asset; }
    }

    class StreamSession extends Session {
    }

    // ---------------------------------------------------------------- content information

    static final class Track implements VGDrmStreamInfo, VGDrmAudioInfo, VGDrmSubtitleInfo {
        final int bitrate;
        final String name;

        Track(int bitrate, String name) {
            this.bitrate = bitrate;
            this.name = name;
        }

        @Override public int getBitrate() { return bitrate; }
        @Override public String getName() { return name; }
    }

    static final class ContentInfo implements VGDrmContentInfo {
        final List<Track> streams = new ArrayList<>();
        final List<Track> audio = new ArrayList<>();
        final List<Track> subtitles = new ArrayList<>();

        @Override public VGDrmStreamInfo[] getStreamInfo() { return streams.toArray(new VGDrmStreamInfo[0]); }
        @Override public VGDrmAudioInfo[] getAudioInfo() { return audio.toArray(new VGDrmAudioInfo[0]); }
        @Override public VGDrmSubtitleInfo[] getSubtitleInfo() { return subtitles.toArray(new VGDrmSubtitleInfo[0]); }
    }

    static final class ContentInfoRequest implements VGDrmContentInfoRequest {
        String url;
        Object userData;
        @Override public void setProtectionType(VGDrmProtectionType protectionType) { }
        @Override public void setUrl(String url) { this.url = url; }
        @Override public void setUrlType(VGDrmURLType type) { }
        @Override public void setAssetId(String assetId) { }
        @Override public void setCDNParameter(String cdnParameter) { }
        @Override public void setCDNManagerParameter(String cdnManagerParameter) { }
        @Override public void setUserData(Object userData) { this.userData = userData; }
    }

    /**
     * Reads the stream's HLS master playlist: its variants' BANDWIDTH and its AUDIO and SUBTITLES
     * renditions' NAME. A playlist that cannot be read gives no tracks.
     */
    final class ContentInfoSession extends StreamSession implements VGDrmContentInfoSession {
        private ContentInfoRequest request;
        private ContentInfo info;

        @Override public void setContentInfoRequest(VGDrmContentInfoRequest request) { this.request = (ContentInfoRequest) request; }
        @Override public VGDrmContentInfo getContentInfo() { return info; }
        @Override public Object getUserData() { return request.userData; }
        @Override public boolean equals(VGDrmContentInfoSession other) { return other == this; }

        @Override
        public void startAsync() {
            final String url = request.url;
            new Thread(() -> {
                ContentInfo result = new ContentInfo();
                try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(new java.net.URL(url).openStream(), "UTF-8"))) {
                    java.util.regex.Pattern bandwidth = java.util.regex.Pattern.compile("BANDWIDTH=(\\d+)");
                    java.util.regex.Pattern name = java.util.regex.Pattern.compile("NAME=\"([^\"]*)\"");
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        java.util.regex.Matcher b = bandwidth.matcher(line);
                        java.util.regex.Matcher n = name.matcher(line);
                        if (line.startsWith("#EXT-X-STREAM-INF") && b.find()) {
                            result.streams.add(new Track(Integer.parseInt(b.group(1)), null));
                        } else if (line.startsWith("#EXT-X-MEDIA") && n.find()) {
                            (line.contains("TYPE=AUDIO") ? result.audio : result.subtitles).add(new Track(0, n.group(1)));
                        }
                    }
                } catch (java.io.IOException | RuntimeException e) {
                    android.util.Log.w("InMemoryDrm", "content info: " + e);
                }
                main.post(() -> {
                    info = result;
                    broadcast(new Intent(ACTION).addCategory(CATEGORY_CONTENT_INFO)
                            .putExtra("vgdrmStatusObj", new com.solvolia.vgdrm.impl.generic.VGDrmStatusImpl(CONTENT_INFO_READY, 0))
                            .putExtra("contentInfoSessionObject", this));
                });
            }).start();
        }
    }

    // ---------------------------------------------------------------- factory

    @Override public VGDrmController getVGDrmController() { return controller; }
    @Override public VGDrmOTTDownloader getVGDrmOTTDownloader() { return ott; }
    @Override public VGDrmHomeNetworkDownloader getVGDrmHomeNetworkDownloader() { return homeNetwork; }
    @Override public VGDrmLocalCatalog getVGDrmLocalCatalog() { return catalog; }
    @Override public VGDrmFileViewingSession createVGDrmFileViewingSession() { return new StreamSession(); }
    @Override public VGDrmSecureSession createVGDrmSecureSession() { return new SecureSession(); }
    @Override public VGDrmOTTStreamViewingSession createVGDrmOTTStreamViewingSession(VGDrmStreamViewingSession.VGDrmStreamViewingSessionType type) { return new StreamSession(); }
    @Override public VGDrmHomeNetworkStreamViewingSession createVGDrmHomeNetworkViewingSession(VGDrmStreamViewingSession.VGDrmStreamViewingSessionType type) { return new StreamSession(); }
    @Override public VGDrmSecureHttpConnection createVGDrmSecureHttpConnection() { return new VGDrmSecureHttpConnection() { }; }
    @Override public VGDrmOutputProtection getVGDrmOutputProtection() { return VGDrmOutputProtectionImpl.getInstance(); }
    @Override public VGDrmOTTDownloadRequest createVGDrmOTTDownloadRequest() { return new Request(); }
    @Override public VGDrmHomeNetworkDownloadRequest createVGDrmHomeNetworkDownloadRequest() { return new Request(); }
    @Override public VGDrmContentInfoSession createVGDrmContentInfoSession() { return new ContentInfoSession(); }
    @Override public VGDrmContentInfoRequest createVGDrmContentInfoRequest() { return new ContentInfoRequest(); }
}
