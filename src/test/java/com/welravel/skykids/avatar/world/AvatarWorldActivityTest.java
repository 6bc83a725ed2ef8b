/*
 * Runs the avatar world screen end to end under Robolectric: it opens AvatarWorldActivity as the
 * channel drawer does, presses its buttons, opens each activity the screen starts from the intent
 * it recorded, and checks the outcome through the persona service's HTTP endpoint. pickBuddy and
 * pickNext drive the RecyclerView carousels by clicking and then polling until the wanted item
 * sits under the carousel's midpoint. The world controller is stepped through pause, stop, result
 * delivery and restart so the picker's result arrives as on a real return. MediaStoreBeforeQ is
 * registered as the media provider to capture the snapshot insert.
 */
package com.welravel.skykids.avatar.world;

import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.StartFlow.awaitFinished;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.open;
import static com.welravel.skykids.parents.ParentsAreaActivityTest.drain;
import static com.welravel.skykids.parents.ParentsAreaActivityTest.press;
import static com.welravel.skykids.parents.ParentsAreaActivityTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.avatar.customisation.CustomiseAvatarActivity;
import com.welravel.skykids.avatar.picker.BuddyPickerActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Backends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/** The buddy's world, as the channel drawer opens it: swap the buddy (back, then save), snapshot and customise it, saved with the persona. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class AvatarWorldActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears process-wide SPS client state left by earlier tests before each one opens the
        // app.
        ProcessSingletons.reset();
    }

    @Test
    public void theBuddyIsSwappedAndCustomisedWithThePersona() throws Exception {
        // The controller is kept, not just the activity, so its lifecycle can be stepped later
        // when the picker's result is delivered.
        ActivityController<AvatarWorldActivity> worldController = open(AvatarWorldActivity.class, AvatarWorldActivity.getStartIntent(signedIn(),
                BuddyWorldPresenter.AvatarWorldEntryPoint.CHANNEL_DRAWER, 0));
        Activity world = worldController.get();
        assertTrue(((TextView) world.findViewById(R.id.textview_avatar_world_title)).getText().toString().contains("Ava"));
        drain(world);

        press(world.findViewById(R.id.button_swap_avatar));
        // The intent the world screen started; it is opened twice, first to leave by back, then to
        // pick and save.
        Intent swap = expectStarted(world, BuddyPickerActivity.class);
        Activity back = open(BuddyPickerActivity.class, swap).get();
        assertEquals(back.getString(R.string.select_buddy_swap_title), ((TextView) back.findViewById(R.id.titleTextView)).getText().toString());
        press(back.findViewById(R.id.dismissButton)); // back: leaves without saving
        awaitFinished(back);
        // Leaving by back reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

        // A second picker from the same intent, this time saving a buddy.
        Activity picker = open(BuddyPickerActivity.class, swap).get();
        pickBuddy(picker, "CUTE");
        // The service's JSON must now carry the buddy in lower case; the whole response is the
        // failure message.
        assertTrue(personaService("web-token-kids"), personaService("web-token-kids").contains("\"buddy\":\"cute\""));
        // The world is paused and stopped as it would be under the picker, receives the picker's
        // result code, then restarts, starts and resumes, after which its title reports the
        // update.
        worldController.pause().stop();
        shadowOf(world).receiveResult(swap, shadowOf(picker).getResultCode(), null);
        worldController.restart().start().resume();
        assertEquals("Ava's buddy is updated", ((TextView) world.findViewById(R.id.textview_avatar_world_title)).getText().toString());

        // customise: another hat, confirmed, is saved with the persona
        drain(world);
        press(world.findViewById(R.id.button_customise_avatar));
        Activity customise = open(CustomiseAvatarActivity.class, expectStarted(world, CustomiseAvatarActivity.class)).get();
        // Moves the head accessory carousel one part along, so the head confirmed below differs.
        pickNext(customise, R.id.carouselview_head_accessories);
        // the snapshot: saved to storage once the storage permission is granted
        MediaStoreBeforeQ media = new MediaStoreBeforeQ();
        // Registered under the media store authority, so the snapshot's insert reaches media and
        // is kept in media.inserted.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        press(customise.findViewById(R.id.button_snapshot));
        press(customise.findViewById(R.id.button_save_snapshot));
        // The first save asks for storage write permission instead of saving.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(customise).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted on the application shadow and its result delivered by hand
        // with the request code just recorded, in place of the system dialog.
        shadowOf(customise.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        customise.onRequestPermissionsResult(shadowOf(customise).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        File snapshots = new File(Environment.getExternalStorageDirectory(), "Sky Kids");
        // The insert may happen off the test thread, so this polls until the provider has recorded
        // it.
        await(() -> media.inserted != null, "no snapshot saved");
        // The DATA column carries the file path; the file must exist directly in the folder held
        // by snapshots.
        File snapshot = new File(media.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(snapshot.getPath(), snapshot.isFile() && snapshot.getParentFile().equals(snapshots));
        press(customise.findViewById(R.id.button_close));

        // The head before confirming; part gives null when the service holds no head yet, and any
        // saved head then differs.
        String before = part(personaService("web-token-kids"), "head");
        press(customise.findViewById(R.id.button_confirm_customisation));
        awaitFinished(customise);
        // The confirmed head must differ from the one read before.
        assertNotEquals(before, part(personaService("web-token-kids"), "head"));
    }

    /** Customise: other eyes and another mouth, confirmed, are saved with the persona. */
    @Test
    public void theBuddysEyesAndMouthAreSavedWithThePersona() throws Exception {
        Activity world = open(AvatarWorldActivity.class, AvatarWorldActivity.getStartIntent(signedIn(),
                BuddyWorldPresenter.AvatarWorldEntryPoint.CHANNEL_DRAWER, 0)).get();
        drain(world);
        press(world.findViewById(R.id.button_customise_avatar));
        Activity customise = open(CustomiseAvatarActivity.class, expectStarted(world, CustomiseAvatarActivity.class)).get();
        // The whole JSON before customising, compared field by field with the JSON after.
        String before = personaService("web-token-kids");
        pickNext(customise, R.id.carouselview_eyes);
        pickNext(customise, R.id.carouselview_mouth);
        press(customise.findViewById(R.id.button_confirm_customisation));
        awaitFinished(customise);
        String after = personaService("web-token-kids");
        assertNotEquals(part(before, "eyes"), part(after, "eyes"));
        assertNotEquals(part(before, "mouth"), part(after, "mouth"));
    }

    /** Taps the buddy in the picker's carousel and, once it is centred, saves it. */
    public static void pickBuddy(Activity picker, String name) throws InterruptedException {
        // findViewsWithText appends every view whose content description contains the text,
        // ignoring case, so the list is only tested for emptiness.
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            picker.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !found.isEmpty();
        }, "no buddies");
        found.get(0).performClick();
        RecyclerView carousel = picker.findViewById(R.id.carouselView);
        await(() -> {
            // The child under the carousel's midpoint counts as centred; the save button must also
            // be clickable before it is pressed.
            View centred = carousel.findChildViewUnder(carousel.getWidth() / 2f, carousel.getHeight() / 2f);
            return centred != null && name.contentEquals(centred.getContentDescription()) && picker.findViewById(R.id.saveButton).isClickable();
        }, name + " not centred");
        press(picker.findViewById(R.id.saveButton));
        awaitFinished(picker);
    }

    /** Centres the part after the centred one in the customisation carousel. */
    private static void pickNext(Activity customise, int carouselId) throws InterruptedException {
        RecyclerView parts = customise.findViewById(carouselId);
        // At least two children are needed so there is one after the centred child.
        await(() -> parts.getChildCount() > 1, "no parts");
        View centred = parts.findChildViewUnder(parts.getWidth() / 2f, parts.getHeight() / 2f);
        // Clicking the child to the right of the centred one asks the carousel to centre it.
        parts.getChildAt(parts.indexOfChild(centred) + 1).performClick();
        // Done once a different child sits under the midpoint and confirm is clickable.
        await(() -> parts.findChildViewUnder(parts.getWidth() / 2f, parts.getHeight() / 2f) != centred
                && customise.findViewById(R.id.button_confirm_customisation).isClickable(), "no other part centred");
    }

    /** The persona's part as the persona service holds it (none before a first customisation). */
    private static String part(String personas, String part) {
        // Returns the first capture of "part":"value" where the value is word characters only; for
        // {"head":"pirate"} and part head it gives pirate, and null when there is no match.
        Matcher found = Pattern.compile("\"" + part + "\":\"(\\w+)\"").matcher(personas);
        return found.find() ? found.group(1) : null;
    }

    /** The device's media store as the app targeted it (before Android 10 it took a file's path). */
    public static class MediaStoreBeforeQ extends ContentProvider {
        /**
         * volatile because insert can run on another thread than the test's polling await.
         */
        public volatile ContentValues inserted;

        /**
         * Keeps the inserted values and answers the given URI with 1 appended as its id.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return Uri.withAppendedPath(uri, "1");
        }

        /**
         * Only insert is exercised; the other operations answer null, 0 or true.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Empties the stand-in persona service of the account. */
    public static void clearPersonaService(String webToken) throws Exception {
        // Finds every personaId in the service's JSON and deletes each with the account's token;
        // any delete not answering 204 fails the test.
        Matcher id = Pattern.compile("\"personaId\":\"([^\"]+)\"").matcher(personaService(webToken));
        while (id.find()) {
            HttpURLConnection delete = (HttpURLConnection) new URL(Backends.start().baseUrl() + "/personastore/personas/" + id.group(1)).openConnection();
            delete.setRequestMethod("DELETE");
            delete.setRequestProperty("X-SkyId-Token", webToken);
            assertEquals(204, delete.getResponseCode());
        }
    }

    /** What the stand-in persona service holds for the account. */
    public static String personaService(String webToken) throws Exception {
        // Reads the whole response body as UTF-8 from the same base URL clearPersonaService
        // deletes on, sending the token in X-SkyId-Token.
        URLConnection connection = new URL(Backends.start().baseUrl() + "/personastore/personas").openConnection();
        connection.setRequestProperty("X-SkyId-Token", webToken);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
