/*
 * Runs the app end to end under Robolectric against the stub server, starting from the phone
 * home's games tab: each test opens the home, switches to the games tab, taps a game and waits for
 * the game screen's web view to show it. The static helpers pump the main looper through
 * StartFlow.await, drain Robolectric's queue of started screens so the next one read is the one
 * just started, and run bridge calls on their own threads so the test can answer system prompts
 * meanwhile. Backend answers are swapped through answerNext; answerAlways keeps one in place for a
 * whole test, and tearDown puts pass-through answers in its place.
 */
package com.welravel.skykids.games;

import static com.welravel.skykids.home.HomeActivityTest.forgetStarted;
import static com.welravel.skykids.home.phone.HomeActivityTest.items;
import static com.welravel.skykids.home.phone.HomeActivityTest.openHome;
import static com.welravel.skykids.home.phone.HomeActivityTest.tab;
import static com.welravel.skykids.home.phone.HomeActivityTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;

import com.sky.sps.client.ProcessSingletons;
import com.sky.time.TimeApi;
import com.welravel.service.play.ContentDownloader;
import com.welravel.service.play.GameStorage;
import com.welravel.service.play.GameBridge;
import com.welravel.service.play.GameView;
import com.welravel.skykids.R;
import com.welravel.skykids.StartFlow;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.analytics.Tracker;
import com.welravel.skykids.avatar.world.AvatarWorldActivityTest.MediaStoreBeforeQ;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.GameError;
import com.welravel.skykids.error.ErrorActivity;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.persona.SetupPersonaActivityV2Test;
import com.welravel.skykids.persona.picker.PersonaPickerActivity;
import com.welravel.skykids.prefs.SharedPrefsStore;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.util.LoadingSoundPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubserver.Backends;
import stubserver.StubServer;

/** A game opened from the phone home's games tab: downloaded, checked, unpacked and played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class)
public class GameActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the process singletons before each test so every test opens the app from scratch.
        ProcessSingletons.reset();
    }

    @Test
    public void aGameFromTheGamesTabDownloadsAndPlaysInTheWebViewWithTheBridge() throws Exception {
        HomeActivity home = openHome();
        tab(home, R.id.navigationItemGames);
        // open waits for the game screen and played waits until its web view is visible, so the
        // loaded URL is read only after the game was shown.
        GameView webView = played(open(home, "Jigsaw Bears"));
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/index.html"));
        assertTrue(new File(url.substring("file://".length())).isFile());
        assertNotNull(shadowOf(webView).getJavascriptInterface("androidBridge"));
    }

    @Test
    public void theGameAsksForPermissionsSavesAPictureAndPicksAnImageThroughTheBridge() throws Exception {
        HomeActivity home = openHome();
        tab(home, R.id.navigationItemGames);
        GameActivity game = open(home, "Jigsaw Bears");
        GameView webView = played(game);
        GameBridge bridge = (GameBridge) shadowOf(webView).getJavascriptInterface("androidBridge");
        // the screen answers the game's question with the permission the app holds
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The question takes the same route as the game's other bridge calls, on its own thread,
        // after the permission is granted on the application's shadow.
        assertTrue(answered(fromTheGame(() -> bridge.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))));

        // the game's tracking calls go to the app's analytics, each leaving its crash report breadcrumb
        bridge.trackState("games.jigsaw.level", "{\"level\":2}");
        bridge.trackAction("games.jigsaw.complete", "{\"pieces\":12}");
        // Reaches through the bridge's analyticsTracker field to that object's dispatcher field by
        // reflection, to read the breadcrumbs it collected.
        Tracker tracker = ReflectionHelpers.getField(ReflectionHelpers.getField(bridge, "analyticsTracker"), "dispatcher");
        List<String> breadcrumbs = tracker.getBreadcrumbs();
        // Only the last two breadcrumbs are compared, so breadcrumbs left before the game's two
        // calls do not matter.
        assertEquals(List.of("games.jigsaw.level", "games.jigsaw.complete"), breadcrumbs.subList(breadcrumbs.size() - 2, breadcrumbs.size()));

        // saving a picture asks for the storage permission; the user refuses it in the system's prompt
        FutureTask<String> saved = fromTheGame(() -> bridge.saveImage("data:image/png;base64,iVBORw0KGgo="));
        // The save does not finish on its own; the test waits for the permission request to appear
        // and answers it itself.
        StartFlow.await(() -> shadowOf(game).getLastRequestedPermission() != null, "no permission prompt");
        ShadowActivity.PermissionsRequest prompt = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, prompt.requestedPermissions[0]);
        answer(game, prompt, PackageManager.PERMISSION_DENIED);
        // The refusal comes back to the game as a JSON answer carrying the permission_denied code,
        // and nothing is inserted in the content resolver.
        assertTrue(answered(saved).contains("\"code\":\"permission_denied\""));
        assertTrue(shadowOf(game.getContentResolver()).getInsertStatements().isEmpty());
        // asked again, the user grants it: the picture is written to storage and handed to the media store
        MediaStoreBeforeQ media = new MediaStoreBeforeQ();
        // The media store provider is registered before the second save so the insert lands in it
        // and its DATA column can be read back.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        saved = fromTheGame(() -> bridge.saveImage("data:image/png;base64,iVBORw0KGgo="));
        // Compares by reference: the wait ends on a new request object, not on the refused one
        // still held in prompt.
        StartFlow.await(() -> shadowOf(game).getLastRequestedPermission() != prompt, "no second permission prompt");
        ShadowActivity.PermissionsRequest again = shadowOf(game).getLastRequestedPermission();
        answer(game, again, PackageManager.PERMISSION_GRANTED);
        assertEquals("{\"success\":true}", answered(saved));
        File stored = new File(media.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Game Pictures"), stored.getParentFile());
        // The picture must sit in the Game Pictures folder of external storage and be eight bytes
        // long for the data URL passed in.
        assertEquals(8, stored.length());

        // the game's file input opens the device's gallery, and the picture picked there goes back to the game
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Gallery");
        IntentFilter picks = new IntentFilter(Intent.ACTION_PICK);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addDataType("image/*");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(gallery);
        // Registers a gallery activity whose filter matches ACTION_PICK on images in the default
        // category, so the pick has an activity to resolve to.
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(gallery, picks);
        // Empties the queue of screens started for a result, so the next one read is the gallery
        // pick.
        forgetStarted(game);
        Uri[][] picked = new Uri[1][];
        // The callback stores the URIs the chooser hands back; picked[0] stays null until the
        // result arrives.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, new ImageChooser());
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Delivering the gallery's result to the game screen through its shadow is what hands the
        // URI to the game's callback.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, picked[0]);
    }

    /** The user answers the system's permission prompt; Android hands the answer back to the screen. */
    private static void answer(Activity screen, ShadowActivity.PermissionsRequest prompt, int result) {
        // Packs the prompt's permission names and one result into the extras Android's permission
        // result carries, then calls Activity's non-public dispatchRequestPermissionsResult by
        // reflection with the prompt's request code, so the screen's permission callback runs as
        // after a real prompt. Only one result is sent, which fits prompts for a single
        // permission, as in these tests.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", prompt.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, prompt.requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** Calls the bridge from a thread of its own, as the web view does. */
    private static <T> FutureTask<T> fromTheGame(Callable<T> call) {
        // The task runs on a new thread so the test thread stays free to run the main looper and
        // answer prompts while the call waits; its result or exception is read back through get.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task;
    }

    /** Runs the main looper until the game's call to the bridge returns; returns its answer. */
    private static <T> T answered(FutureTask<T> call) throws Exception {
        // get rethrows anything the bridge call threw, wrapped in an ExecutionException.
        StartFlow.await(call::isDone, "the bridge did not answer");
        return call.get();
    }

    /** An image input's file chooser. */
    private static class ImageChooser extends WebChromeClient.FileChooserParams {
        /**
         * Images only, one file, no capture; createIntent gives null, so the pick intent the test
         * checks is not one built from these parameters.
         */
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public int getMode() { return MODE_OPEN; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    }

    /** Taps the game on the games tab and opens the game screen that the tap starts. */
    private static GameActivity open(HomeActivity home, String title) throws Exception {
        // Drains earlier started screens first, so the intent read after the tap is the one the
        // tap started.
        forget(home);
        tap(home.getWindow().getDecorView(), R.id.gamesRecyclerView, title);
        // Builds the game screen from the intent the home started and returns it.
        return StartFlow.open(GameActivity.class, shadowOf(home).getNextStartedActivity()).get();
    }

    /** The game's web view, once the game is loaded in it. */
    private static GameView played(GameActivity game) throws InterruptedException {
        GameView webView = game.findViewById(R.id.gameview);
        // Visibility is polled because the game is shown only after its download and unpacking.
        StartFlow.await(() -> webView.getVisibility() == View.VISIBLE, "the game was not shown");
        return webView;
    }

    /**
     * Forgets the screens started so far (the started-screens list is the process's). This is
     * Robolectric's list of started screens; HomeActivityTest.forgetStarted empties the other one,
     * of screens started for a result.
     */
    private static void forget(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /** Runs the main looper until the activity starts the screen; returns its intent. */
    private static Intent awaitScreen(Activity activity, Class<? extends Activity> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        // Each poll takes one intent off the started queue, so screens started before the wanted
        // one are read and dropped; the wait ends on the first intent whose component names that
        // class.
        StartFlow.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && screen.getName().equals(started[0].getComponent().getClassName()), "no " + screen.getSimpleName());
        return started[0];
    }

    /**
     * Only the two prefixes that answerAlways keeps in place in these tests are reset; each new
     * answer returns false, so the stub server falls back to its usual answer.
     */
    @After
    public void tearDown() {
        // the answers below re-arm themselves: these take their places and pass the next calls on
        Backends.start().answerNext("/personastore/personas", call -> false).answerNext("/regiontime/region", call -> false);
    }

    /** The stand-in answers the calls under the prefix with the backend (or, where it declines, as usual) until the test ends. */
    private static void answerAlways(String prefix, StubServer.Backend backend) {
        // Each call first registers this same backend again for the prefix and only then
        // delegates, so the answer stays in place for every later call, including calls the
        // backend declines by returning false.
        Backends.start().answerNext(prefix, new StubServer.Backend() {
            @Override
            public boolean handle(StubServer.Call call) throws java.io.IOException {
                Backends.start().answerNext(prefix, this);
                return backend.handle(call);
            }
        });
    }

    /**
     * The account's persona store lists Ava and Ben (no stand-in account has two personas), whose
     * channels (and games) are not restricted, until the test ends.
     */
    public static void answerAvaAndBen() throws java.io.IOException {
        String one = Backends.start().dataText("personas.json").trim();
        // Builds a two-persona list from the file's one-persona text: its last character is
        // dropped, and a copy with its first character dropped is appended after a comma, so the
        // trimmed text must be one bracketed list. Only the copy gets persona-2, Ben and
        // unrestricted channels; the first entry keeps the file's values.
        String both = "{\"personas\": " + one.substring(0, one.length() - 1) + "," + one.substring(1).replace("persona-1", "persona-2")
                .replace("Ava", "Ben").replace("\"restrictChannels\": true", "\"restrictChannels\": false") + "}";
        answerAlways("/personastore/personas", call -> {
            // Declines other methods and longer paths under the prefix, leaving those to the
            // server's usual answers.
            if (!"GET".equals(call.method) || !call.path.equals("/personastore/personas")) return false;
            call.respond(200, "application/vnd.persona.v1+json", both);
            return true;
        });
    }

    /** Picks the persona on the picker that the splash screen opens, and opens the home it leads to, on its games tab. */
    private static HomeActivity gamesTabOf(Activity splash, String persona) throws Exception {
        // The splash opens the picker for a result; the intent is kept so the picker's result can
        // be delivered back against it.
        Intent pick = awaitScreen(splash, PersonaPickerActivity.class);
        Activity picker = StartFlow.open(PersonaPickerActivity.class, pick).get();
        // each persona fills the list's height: the list scrolls to Ben, the second
        SetupPersonaActivityV2Test.awaitText(picker, "Ava");
        ((RecyclerView) picker.findViewById(R.id.personaListView)).scrollToPosition("Ava".equals(persona) ? 0 : 1);
        SetupPersonaActivityV2Test.awaitText(picker, persona).performClick();
        // Waits for the picker to finish before its result intent is read and handed to the
        // splash, which then starts the home.
        StartFlow.awaitFinished(picker);
        shadowOf(splash).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        HomeActivity home = StartFlow.open(HomeActivity.class, awaitScreen(splash, HomeActivity.class)).get();
        tab(home, R.id.navigationItemGames);
        return home;
    }

    @Test
    public void eachPersonaGetsTheGamesOfItsAudienceAndItsOwnGameStorage() throws Exception {
        // The two-persona answer is in place before sign-in, so the persona store lists both from
        // its first call.
        answerAvaAndBen();
        Activity splash = StartFlow.launchAndSignIn("user-kids-1").get();
        HomeActivity ben = gamesTabOf(splash, "Ben");
        // Ben is not restricted: the tween game is listed too
        StartFlow.await(() -> items(ben.getWindow().getDecorView(), R.id.gamesRecyclerView).contains("Colouring Robots"), "no tween game");
        // Ben's data is written and read back through his bridge, proving the store works before
        // Ava's bridge is checked.
        GameBridge bensGame = (GameBridge) shadowOf(played(open(ben, "Jigsaw Bears"))).getJavascriptInterface("androidBridge");
        bensGame.setItem("level", "3");
        assertEquals("3", bensGame.getItem("level"));

        // the next start, as Ava: the pre-school game only, and none of Ben's game data
        HomeActivity ava = gamesTabOf(StartFlow.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).get(), "Ava");
        // A fresh splash started with ACTION_MAIN goes through the picker again, this time
        // choosing Ava.
        GameBridge avasGame = (GameBridge) shadowOf(played(open(ava, "Jigsaw Bears"))).getJavascriptInterface("androidBridge");
        assertFalse(items(ava.getWindow().getDecorView(), R.id.gamesRecyclerView).contains("Colouring Robots"));
        // Same game, different persona: Ava's bridge finds no level.
        assertNull(avasGame.getItem("level"));
    }

    @Test
    public void outsideTheGamesTerritoriesTheGamesTabSaysItHasNone() throws Exception {
        HomeActivity home = openHome();
        // the region service places the device in the US, where neither game may be played
        answerAlways("/regiontime/region", call -> {
            call.json(200, "{\"country\": \"US\"}");
            return true;
        });
        // The region answer is registered before the tab opens, so the games load sees the US.
        tab(home, R.id.navigationItemGames);
        // The tab must show its empty section, and no item reading Game may be listed.
        StartFlow.await(() -> items(home.getWindow().getDecorView(), R.id.gamesRecyclerView).contains("EmptyContentSection"), "games listed");
        assertFalse(items(home.getWindow().getDecorView(), R.id.gamesRecyclerView).contains("Game"));
    }

    @Test
    public void aGameWhoseZipFailsItsChecksumIsRefusedWithTheGameError() throws Exception {
        HomeActivity home = openHome();
        // the server answers the jigsaw's download with another game's zip, which fails the catalogue's SHA-256
        byte[] other = Files.readAllBytes(new File(Backends.start().dataDir(), "files/games/colouring.zip").toPath());
        // answerNext serves the other zip for the jigsaw's download once; later calls get the
        // usual answer.
        Backends.start().answerNext("/files/games/jigsaw.zip", call -> {
            call.respond(200, "application/zip", other);
            return true;
        });
        tab(home, R.id.navigationItemGames);
        GameActivity game = open(home, "Jigsaw Bears");
        // The error model travels as a serializable extra on the intent that starts the error
        // screen.
        ErrorModel error = (ErrorModel) awaitScreen(game, ErrorActivity.class).getSerializableExtra("EXTRA_ERROR_MODEL");
        assertEquals(GameError.GENERIC_GAME_ERROR.name(), error.getName());
        // A new downloader over the same folder shows the refused download was not kept.
        assertFalse(new ContentDownloader(home.getFilesDir().getPath() + "/playcontent").contains("game-jigsaw"));
    }

    @Test
    public void staleAndUnpublishedStoredGamesAreDeletedAsAGameOpens() throws Exception {
        HomeActivity home = openHome();
        // an earlier run stored the colouring game, last played 31 days ago on the trusted clock,
        // and a game that the catalogue no longer lists
        String zip = Backends.start().baseUrl() + "/files/games/colouring.zip";
        String sha = "7b8f42ed922c5f8b4032edfcf905bead0665ddb070b491c0a3ea7ab5d0b8c255";
        // Both entries are stored from the same zip and digest, so both exist in storage before
        // the tab opens.
        GameStorage stored = new ContentDownloader(home.getFilesDir().getPath() + "/playcontent");
        stored.store("game-colouring", sha, zip).toBlocking().first();
        stored.store("game-withdrawn", sha, zip).toBlocking().first();
        // Backdates the colouring game's last-played time by 31 days on the trusted clock: now
        // minus 31 × 86,400,000 = 2,678,400,000 ms.
        new SharedPrefsStore(home).putLong("general_games_data.prefs", "game-colouring",
                TimeApi.getInstance().now() - TimeUnit.DAYS.toMillis(31));

        tab(home, R.id.navigationItemGames);
        // The withdrawn game goes when the games tab loads the catalogue, while the stale
        // colouring game is still kept at that point.
        StartFlow.await(() -> !stored.contains("game-withdrawn"), "the unpublished game was kept");
        assertTrue(stored.contains("game-colouring"));
        played(open(home, "Jigsaw Bears"));
        // Only opening a game removes the stale one, and the game just opened is then stored.
        StartFlow.await(() -> !stored.contains("game-colouring"), "the stale game was kept");
        assertTrue(stored.contains("game-jigsaw"));
    }

    @Test
    public void aFailedGamesLoadOpensTheErrorScreen() throws Exception {
        HomeActivity home = openHome();
        // A single 503 for the games catalogue is enough for the home to start the error screen.
        Backends.start().answerNext("/pcms/kids/games", call -> {
            call.respond(503, "text/plain", "down");
            return true;
        });
        tab(home, R.id.navigationItemGames);
        awaitScreen(home, ErrorActivity.class);
    }
}
