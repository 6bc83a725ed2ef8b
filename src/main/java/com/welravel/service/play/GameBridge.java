/*
 * Exposes native services to game JavaScript running in a WebView. These are key/value storage
 * scoped to profile and session, analytics forwarding, a close signal, and saving Base64 images to
 * external storage. Permission checks cross to the host through rx subjects. The bridge emits a
 * request or query, and the host observes it and answers with setPermissionGranted or
 * setPermissionResult. Meanwhile the calling bridge thread blocks until an answer arrives.
 * saveImage never throws to JavaScript; it returns a JSON SaveImageResponse and turns known
 * exception classes into error codes.
 */
package com.welravel.service.play;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.welravel.service.play.exception.PlayAccessException;
import com.welravel.service.play.exception.PlayStateException;
import com.welravel.service.play.model.Error;
import com.welravel.service.play.model.SaveImageResponse;
import com.welravel.skykids.prefs.KeyValueStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GameBridge {
    /**
     * Error payloads for saveImage, looked up by the exact exception class. Subclasses of these
     * classes, and any other exception, fall back to unexpected_error.
     */
    private static final Map<Class<? extends Exception>, Error> errorsByException = new HashMap<Class<? extends Exception>, Error>() {{
        put(PlayAccessException.class, new Error(
                "permission_denied",
                "User has denied camera roll write permissions"
        ));
        put(PlayStateException.class, new Error(
                "invalid_base64",
                "Invalid base64 format. The format should match data:(.*\\/.*);base64,(.*)"
        ));
        put(IOException.class, new Error(
                "io_error",
                "Failed to write file to camera roll"
        ));
    }};
    /**
     * A PublishSubject, so each closeGame reaches only subscribers that are present at that
     * moment.
     */
    private final rx.subjects.PublishSubject<Void> closeSignal = rx.subjects.PublishSubject.create();
    /**
     * A BehaviorSubject, so a host that subscribes late still receives the most recent permission
     * request.
     */
    private final rx.subjects.BehaviorSubject<String> permissionRequestSubject = rx.subjects.BehaviorSubject.create();
    /**
     * Holds the host's latest grant answer. Null means no answer yet, and the wait in saveImage
     * skips it.
     */
    private final rx.subjects.BehaviorSubject<Boolean> permissionGrantedSubject = rx.subjects.BehaviorSubject.create();
    /**
     * A PublishSubject: the host must already be observing getPermissionQueries. Otherwise the
     * query is lost and hasPermission keeps waiting.
     */
    private final rx.subjects.PublishSubject<String> permissionQuerySubject = rx.subjects.PublishSubject.create();
    /**
     * Holds the host's latest permission-state answer; null is the "not answered" marker.
     */
    private final rx.subjects.BehaviorSubject<Boolean> permissionResultSubject = rx.subjects.BehaviorSubject.create();
    private final Gson gson = new Gson();
    private final ContentResolver contentResolver;
    private final KeyValueStore preferences;
    private final AnalyticsTracker analyticsTracker;
    private final String profileId;
    private final String sessionId;

    public GameBridge(ContentResolver contentResolver, KeyValueStore preferences, AnalyticsTracker analyticsTracker, String profileId, String sessionId) {
        this.contentResolver = contentResolver;
        this.preferences = preferences;
        this.analyticsTracker = analyticsTracker;
        this.profileId = profileId;
        this.sessionId = sessionId;
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        // All games share one preferences file; scopedKey keeps entries from different profiles
        // and sessions apart.
        preferences.putString("commissioned_games_data.prefs", scopedKey(key), value);
    }

    @JavascriptInterface
    public String getItem(String key) {
        // null is passed as the default for a key that was never stored.
        return preferences.getString("commissioned_games_data.prefs", scopedKey(key), null);
    }

    @JavascriptInterface
    public void closeGame() {
        closeSignal.onNext((Void) null);
    }

    @JavascriptInterface
    public void trackAction(String eventName, String data) {
        // data must be a JSON object. Gson turns it into a Map in which JSON numbers come out as
        // Double.
        analyticsTracker.trackAction(eventName, gson.fromJson(data, new TypeToken<Map<String, Object>>() {
        }.getType()));
    }

    @JavascriptInterface
    public void trackState(String eventName, String data) {
        analyticsTracker.trackState(eventName, gson.fromJson(data, new TypeToken<Map<String, Object>>() {
        }.getType()));
    }

    @JavascriptInterface
    public boolean hasPermission(String permission) {
        // Clearing the last result first makes the wait below see only the answer to this query,
        // not a value replayed by the BehaviorSubject.
        permissionResultSubject.onNext(null);
        permissionQuerySubject.onNext(permission);
        // blocks until the host reports the permission state, which may come before this waits
        return permissionResultSubject.filter(granted -> granted != null).toBlocking().first();
    }

    @JavascriptInterface
    public String saveImage(String imageBase64Data) {
        try {
            permissionRequestSubject.onNext(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // blocks until the host answers the permission request, then clears the answer
            boolean permission = permissionGrantedSubject
                    .filter(granted -> granted != null)
                    .take(1)
                    .toBlocking()
                    .first();
            // Reset so the next saveImage waits for a new answer instead of reusing this one.
            permissionGrantedSubject.onNext(null);
            // A refusal is reported as permission_denied.
            if (!permission) throw new PlayAccessException();
            saveBase64Image(imageBase64Data);
            return gson.toJson(new SaveImageResponse(true, null));
        } catch (Exception e) {
            // Every failure, including the decode and write steps, ends here as a false response
            // carrying a code.
            Error error = errorsByException.get(e.getClass());
            if (error == null) error = new Error("unexpected_error", "Unexpected error");
            return gson.toJson(new SaveImageResponse(false, error));
        }
    }

    private void saveBase64Image(String imageBase64Data) throws IOException {
        // For "data:image/png;base64,AAAA" the MIME type is the text between the first ':' and the
        // first ';', here image/png. If ';' is missing, substring throws and the caller receives
        // unexpected_error.
        String mimeType = imageBase64Data.substring(imageBase64Data.indexOf(":") + 1, imageBase64Data.indexOf(";"));
        String encodedImage = imageBase64Data.substring(imageBase64Data.indexOf(","));
        // An empty MIME type, as in "data:;base64,...", is reported as invalid_base64.
        if (mimeType.isEmpty()) throw new PlayStateException();
        // The part after '/' becomes the file extension, png in the example.
        String fileExtension = mimeType.split("/")[1];
        // Saved under a Game Pictures folder in external storage, named after the profile and the
        // current time in milliseconds.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Game Pictures" + File.separator
                + profileId + "_" + System.currentTimeMillis() + "." + fileExtension;
        // The parent folder is created on first use. mkdirs returning false is ignored because the
        // folder may already exist.
        File file = new File(filePath);
        //noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when decoding or writing fails.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // Decodes the text from the comma onward.
            byte[] decodedImage = Base64.decode(encodedImage, Base64.DEFAULT);
            outputStream.write(decodedImage);
        }
        // The file is registered only after its bytes are fully written and the stream is closed.
        insertMediaStoreEntry(file, mimeType);

    }

    public rx.Observable<Void> getCloseEvents() {
        return closeSignal;
    }

    /**
     * The host observes this, asks the user, then answers through setPermissionGranted.
     */
    public rx.Observable<String> getPermissionRequests() {
        return permissionRequestSubject;
    }

    public rx.Observable<String> getPermissionQueries() {
        return permissionQuerySubject;
    }

    /**
     * Releases a saveImage call waiting for an answer. It must be called from a thread other than
     * the blocked one.
     */
    public void setPermissionGranted(boolean response) {
        permissionGrantedSubject.onNext(response);
    }

    /**
     * Releases a hasPermission call waiting for an answer. It must be called from a thread other
     * than the blocked one.
     */
    public void setPermissionResult(boolean response) {
        permissionResultSubject.onNext(response);
    }

    private String scopedKey(String key) {
        // For example, key "score" with profile p1 and session s9 becomes "score_p1_s9".
        return key + "_" + profileId + "_" + sessionId;
    }

    private void insertMediaStoreEntry(File file, String mimeType) {
        ContentValues content = new ContentValues();
        // DATE_TAKEN is in epoch milliseconds. DATA holds the absolute path, tying the media entry
        // to the written file.
        content.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        content.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
    }


}
