package com.welravel.skykids.home;

import static com.welravel.skykids.StartFlow.await;
import static com.welravel.skykids.StartFlow.expectStarted;
import static com.welravel.skykids.StartFlow.launchAndSignIn;
import static com.welravel.skykids.StartFlow.open;
import static com.welravel.skykids.parents.ParentsAreaActivityTest.drain;
import static com.welravel.skykids.parents.ParentsAreaActivityTest.press;
import static com.welravel.skykids.persona.SetupPersonaActivityV2Test.awaitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sky.sps.client.ProcessSingletons;
import com.welravel.service.play.GameView;
import com.welravel.service.dataservice.model.Character;
import com.welravel.service.dataservice.model.DownloadsChannel;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.R;
import com.welravel.skykids.TestSkyKidsApplication;
import com.welravel.skykids.avatar.world.AvatarWorldActivity;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DrmDownload;
import com.welravel.skykids.downloads.delete.DeleteDownloadsActivity;
import com.welravel.skykids.downloads.select.SelectDownloadsActivity;
import com.welravel.skykids.home.header.HomeHeaderView;
import com.welravel.skykids.home.page.ChannelPageContract;
import com.welravel.skykids.home.page.ChannelScrollView;
import com.welravel.skykids.home.page.MixPageView;
import com.welravel.skykids.home.page.games.items.Item;
import com.welravel.skykids.home.page.games.items.ItemGroup;
import com.welravel.skykids.games.GameActivity;
import com.welravel.skykids.games.GameActivityTest;
import com.welravel.skykids.info.InfoActivity;
import com.welravel.skykids.persona.picker.PersonaPicker;
import com.welravel.skykids.persona.picker.PersonaPickerActivity;
import com.welravel.skykids.player.DownloadedEpisode2;
import com.welravel.skykids.player.PlayerState;
import com.welravel.skykids.signin.SignInActivity;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.shows.ShowActivity;
import com.welravel.skykids.util.LoadingSoundPool;
import com.welravel.skykids.webview.WebViewActivity;
import com.welravel.skykids.widget.KidsVideoPlayerView;
import com.welravel.skykids.widget.carousel.CarouselView;
import com.welravel.skykids.widget.page.Cell;
import com.welravel.skykids.widget.page.CellAdapter;
import com.welravel.skykids.widget.page.PageEmptyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import rx.subjects.BehaviorSubject;
import stubserver.Backends;

/**
 * The tablet home (R.bool.phone false), opened as Splash opens it after signing in user-kids-1,
 * whose persona Ava is restricted to the young channels, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSkyKidsApplication.class, shadows = LoadingSoundPool.class, qualifiers = "w1280dp-h800dp-land")
public class HomeActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = openHome("user-kids-1");
        // The saved episodes page's empty state sends its vehicles across for as long as it shows
        // (EmptyStateAnimator); frames then come as the clock is advanced, not as they are asked for.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void opensOnThePersonasMixWithTheDrawerOfItsChannels() {
        assertTrue(((HomePresenter) home.getPresenter()).getCurrentChannel() instanceof MixChannel);
        // The restricted persona's bucket ("preschool"): its shows as character punch-outs.
        assertEquals("[Busy Bears, Robot Rescue]", titles(characters(mixAdapter(home))));
        assertTrue(((TextView) home.findViewById(R.id.textview_mix_header_text)).getText().toString().contains("Ava"));

        // Young channels and mixed-content ones, of the account's country (gb): not the older
        // channels (Adventure Club, Movie Time) nor the Irish one.
        List<Object> channels = new ArrayList<>();
        ViewGroup grid = home.findViewById(R.id.gridlayout_broadcast_channels);
        for (int i = 0; i < grid.getChildCount(); i++) {
            channels.add(grid.getChildAt(i).getTag());
        }
        assertEquals("[Tiny Tots, Kids Mix]", channels.toString());
    }

    @Test
    public void aCharacterOpensItsShowPage() throws Exception {
        Intent show = tapCharacter(home, "Robot Rescue");

        assertEquals("show-robots", ShowActivity.getShowData(show).getShow().getId());
    }

    @Test
    public void theDrawersInfoOpensALegalDocumentInTheWebView() throws Exception {
        forgetStarted(home);
        home.findViewById(R.id.button_info_section).performClick();
        InfoActivity info = open(InfoActivity.class, expectStarted(home, InfoActivity.class)).get();
        RecyclerView documents = info.findViewById(R.id.documentsRecyclerView);
        RecyclerView.ViewHolder help = documents.getAdapter().createViewHolder(documents, 0);
        documents.getAdapter().bindViewHolder(help, 0);
        help.itemView.performClick();
        WebViewActivity page = open(WebViewActivity.class, expectStarted(info, WebViewActivity.class)).get();

        assertEquals("Help", ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/files/images/help.png"));
        page.findViewById(R.id.closeButton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theDrawersBuddyAndGrownUpsAndTheHeadersDownloadsButtonsStartTheirScreens() throws Exception {
        forgetStarted(home);
        // (The persona's name opens the picker only when the account has several personas.)
        home.findViewById(R.id.imageview_avatar_parent_area).performClick();
        expectStarted(home, AvatarWorldActivity.class);
        Thread.sleep(600); // the app's buttons share one 500 ms debounce
        home.findViewById(R.id.button_parent_area_name).performClick();
        expectStarted(home, SignInActivity.class);
        Thread.sleep(600);
        // The header's downloads button (shown on the saved episodes page once something is saved)
        // opens the delete-downloads screen.
        home.findViewById(R.id.homeheaderview).findViewById(R.id.button_delete).performClick();
        expectStarted(home, DeleteDownloadsActivity.class);
    }

    @Test
    public void theArrowsPageBetweenTheChannels() throws Exception {
        ChannelScrollView pages = home.findViewById(R.id.channel_scrollview);
        home.findViewById(R.id.button_navigate_right).performClick();
        await(() -> "Tiny Tots".equals(pages.getCurrentData().getName()), "next channel's page");
        home.findViewById(R.id.button_navigate_left).performClick();
        await(() -> pages.getCurrentData() instanceof MixChannel, "back on the mix");
    }

    @Test
    public void theArrowsAreShownAfterAResumeWithTouchExplorationOnAndOff() {
        AccessibilityManager accessibility = (AccessibilityManager) home.getSystemService(Context.ACCESSIBILITY_SERVICE);
        for (boolean touchExploration : new boolean[]{true, false}) {
            shadowOf(accessibility).setTouchExplorationEnabled(touchExploration);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
            assertEquals("left, touch exploration " + touchExploration, View.VISIBLE, home.findViewById(R.id.button_navigate_left).getVisibility());
            assertEquals("right, touch exploration " + touchExploration, View.VISIBLE, home.findViewById(R.id.button_navigate_right).getVisibility());
        }
    }

    @Test
    public void theHeadersGamesArrowOpensTheGamesPageWithTheCataloguesRailsForThePersona() throws Exception {
        ChannelScrollView pages = home.findViewById(R.id.channel_scrollview);
        home.findViewById(R.id.view_mix_header_games_arrow_left).performClick();
        await(() -> pages.getCurrentData() instanceof GamesChannel, "games page");
        RecyclerView rails = ((View) pages.getCurrentView()).findViewById(R.id.channelview);
        // The voice-over rail above the catalogue's collections; Ava's bucket keeps only the
        // pre-school game (not the older Colouring Robots).
        String voiceOver = home.getString(R.string.games_channel_name);
        await(() -> rails(rails).equals("[" + voiceOver + " [Jigsaw Bears], Puzzles [Jigsaw Bears]]"), "rails: " + rails(rails));
    }

    @Test
    public void pagingLeftFromTheMixWrapsToTheGamesPageThenTheSavedEpisodesPageEmpty() throws Exception {
        ChannelScrollView pages = home.findViewById(R.id.channel_scrollview);
        // On the mix, the channel image placeholder over the player takes the image of the mix's first item.
        await(() -> home.placeholderPages.getCurrentView().hasDefaultImage(), "mix placeholder image");
        home.findViewById(R.id.button_navigate_left).performClick();
        await(() -> pages.getCurrentData() instanceof GamesChannel, "games page");
        home.findViewById(R.id.button_navigate_left).performClick();
        await(() -> pages.getCurrentData() instanceof DownloadsChannel, "saved episodes page");
        PageEmptyView empty = find((View) pages.getCurrentView(), PageEmptyView.class);
        await(() -> empty.getVisibility() == View.VISIBLE, "nothing saved shown");
        // Its placeholder shows the empty illustration instead, its vehicles moving.
        View placeholder = home.placeholderPages.getCurrentView();
        await(() -> placeholder.findViewById(R.id.viewgroup_empty_saved_episodes).getVisibility() == View.VISIBLE
                && placeholder.findViewById(R.id.imageview_empty_vehicle).getAnimation() != null, "empty placeholder");
        assertEquals(View.INVISIBLE, placeholder.findViewById(R.id.viewgroup_hero_image).getVisibility());
    }

    /**
     * Saved, listed, then played offline from the saved episodes page. The DRM stand-in's catalogue
     * outlives each test, so the download stays for the tests after this one in JUnit's (name-hash)
     * order; the empty saved episodes page's test runs before it.
     */
    @Test
    public void anEpisodeSavedFromItsShowPageIsListedOnTheSavedEpisodesPage() throws Exception {
        ShowActivity show = saveFirstEpisode(home, "Busy Bears");
        // The show page goes back to home saying that downloads began; home opens its saved episodes.
        assertTrue(show.isFinishing());
        shadowOf(home).receiveResult(show.getIntent(), shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        ChannelScrollView pages = home.findViewById(R.id.channel_scrollview);
        await(() -> pages.getCurrentData() instanceof DownloadsChannel, "saved episodes page");
        RecyclerView list = ((View) pages.getCurrentView()).findViewById(R.id.channelview);
        CellAdapter saved = (CellAdapter) list.getAdapter();
        await(() -> cells(saved).stream().anyMatch(cell -> cell.getData() instanceof Download
                && "1. Honey Day".equals(((Download) cell.getData()).getDownloadInfo().getTitle())
                && ((Download) cell.getData()).getDownloadState() == DownloadState2.DOWNLOADED), "download listed and done");

        // Offline, its tile plays it in home's player from the DRM catalogue's local asset.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Object download = tapCell(list, data -> data instanceof Download);
        KidsVideoPlayerView player = home.findViewById(R.id.kidsvideoplayerview);
        await(() -> player.getVideoPlayerState() == PlayerState.PLAYING && player.getCurrentVideoItem() instanceof DownloadedEpisode2, "saved episode playing");
        assertEquals("ep-bears-1-1", player.getCurrentVideoItem().getId());
        Object engine = ReflectionHelpers.getField(ReflectionHelpers.getField(player.getVideoPlayerView(), "videoPlayer"), "player");
        assertEquals("file:///vgdrm/" + ((DrmDownload) download).getRecordId(), ReflectionHelpers.getField(engine, "url"));
    }

    @Test
    public void aGameOpenedFromTheGamesPageIsDownloadedUnpackedAndLoadedInTheGameScreen() throws Exception {
        ChannelScrollView pages = home.findViewById(R.id.channel_scrollview);
        home.findViewById(R.id.view_mix_header_games_arrow_left).performClick();
        await(() -> pages.getCurrentData() instanceof GamesChannel, "games page");
        View page = (View) pages.getCurrentView();
        forgetStarted(home);
        drain(home);
        // A tapped tile moves to the rail's centre; the centred one opens.
        await(() -> tapGame(page) && shadowOf(home).peekNextStartedActivity() != null, "a game tapped open");
        GameActivity game = open(GameActivity.class, expectStarted(home, GameActivity.class)).get();

        // The game's zip, from the stand-in server, checked and unpacked into the app's files.
        GameView webView = game.findViewById(R.id.gameview);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null, "game loaded");
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/index.html") && webView.getVisibility() == View.VISIBLE);
        assertTrue(new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath())).contains("<title>Jigsaw Bears</title>"));
    }

    @Test
    public void withSeveralPersonasTheDrawersPersonaNameOpensThePicker() throws Exception {
        // On the app's next start the store lists Ava and Ben.
        GameActivityTest.answerAvaAndBen();
        try {
            forgetStarted(home);
            // As Android pauses and stops the home under the new start, so that its player and
            // DRM receiver go.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
            ActivityController<SplashActivity> splash = open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            Intent pick = expectStarted(splash.get(), PersonaPickerActivity.class);
            splash.pause().stop();
            Activity picker = open(PersonaPickerActivity.class, pick).get();
            press(awaitText(picker, "Ava"));
            shadowOf(splash.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            HomeActivity again = open(HomeActivity.class, expectStarted(splash.get(), HomeActivity.class)).get();
            press(again.findViewById(R.id.button_profile_name));
            assertEquals(PersonaPicker.PickerMode.UNSPECIFIED, expectStarted(again, PersonaPickerActivity.class).getSerializableExtra("EXTRA_MODE"));
        } finally {
            Backends.start().answerNext("/personastore/personas", call -> false);
        }
    }

    @Test
    public void theHeadersPillRaisesThePageOverThePlayerAndLowersItAgain() throws Exception {
        ChannelPageContract page = ((ChannelScrollView) home.findViewById(R.id.channel_scrollview)).getCurrentView();
        home.findViewById(R.id.view_mix_pill).performClick();
        await(page::isHeaderVisible, "page raised");
        Thread.sleep(600); // the pills' 500 ms debounce
        home.findViewById(R.id.view_mix_pill).performClick();
        await(page::isCollapsed, "page lowered");
    }

    @Test
    public void aMixHeaderImageThatFailsIsReportedAndTheNextLoadStillArrives() throws Exception {
        HomeHeaderView header = home.findViewById(R.id.homeheaderview);
        header.loadMixLeftBitmap(Backends.start().baseUrl() + "/files/images/none.png");
        await(() -> ((BehaviorSubject<Bitmap>) header.mixLeftBitmapObservable()).hasThrowable(), "the failure reported");
        header.loadMixLeftBitmap(Backends.start().baseUrl() + "/files/images/buddy-left.png");
        await(() -> ((BehaviorSubject<Bitmap>) header.mixLeftBitmapObservable()).hasValue(), "the next image loaded");
    }

    /**
     * Saves the show's first episode from its show page's select screen, as the tablet user does,
     * and hands the select screen's result to the show page, which is returned.
     */
    public static ShowActivity saveFirstEpisode(HomeActivity tablet, String title) throws Exception {
        ShowActivity show = open(ShowActivity.class, tapCharacter(tablet, title)).get();
        View download = show.findViewById(R.id.button_download);
        await(() -> download.isShown() && download.getWidth() > 0, "download button shown"); // laid out: a tap counts inside its bounds
        forgetStarted(show);
        tap(download);
        Intent pick = expectStarted(show, SelectDownloadsActivity.class);
        Activity select = open(SelectDownloadsActivity.class, pick).get();
        RecyclerView grid = select.findViewById(R.id.recyclerview_select_downloads);
        CellAdapter episodes = (CellAdapter) grid.getAdapter();
        await(() -> cells(episodes).stream().anyMatch(cell -> cell.getData() instanceof Episode), "episodes listed");
        tapCell(grid, data -> data instanceof Episode);
        // The app's click debouncer holds taps for half a second after the header's tap.
        await(() -> select.findViewById(R.id.button_save).performClick() && select.isFinishing(), "saved");
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        return show;
    }

    /**
     * Taps the game tile nearest the centre of the first rail that holds one. The rail is laid out
     * at the screen's width first: the placeholder page layout leaves it at its content's width.
     */
    private static boolean tapGame(View page) {
        RecyclerView rails = page.findViewById(R.id.channelview);
        for (int i = 0; i < rails.getChildCount(); i++) {
            CarouselView rail = find(rails.getChildAt(i), CarouselView.class);
            if (rail == null) continue;
            int height = rail.getHeight();
            rail.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            rail.layout(0, 0, 1280, height);
            if (rail.findChildViewUnder(640, height / 2f) == null) return false;
            View nearest = null;
            for (int j = 0; j < rail.getChildCount(); j++) {
                View tile = rail.getChildAt(j);
                if (tile.getTag() instanceof Game && (nearest == null || Math.abs(tile.getLeft() + tile.getRight() - 1280) < Math.abs(nearest.getLeft() + nearest.getRight() - 1280))) nearest = tile;
            }
            if (nearest != null) return nearest.performClick();
        }
        return false;
    }

    /** The games page's rails, each with the titles of its games. */
    private static String rails(RecyclerView list) {
        List<String> rails = new ArrayList<>();
        for (Cell cell : cells((CellAdapter) list.getAdapter())) {
            if (cell.getData() instanceof ItemGroup) {
                List<String> games = new ArrayList<>();
                for (Item<?> item : ((ItemGroup) cell.getData()).getItems()) {
                    if (item.getValue() instanceof Game) games.add(((Game) item.getValue()).getTitle());
                }
                rails.add(((ItemGroup) cell.getData()).getName() + " " + games);
            }
        }
        return rails.toString();
    }

    /** Drops the screens started so far (the test environment keeps one list for all screens). */
    public static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
    }

    /** Opens the tablet home as Splash does after signing the user in, its mix loaded. */
    public static HomeActivity openHome(String username) throws Exception {
        ProcessSingletons.reset();
        org.robolectric.android.controller.ActivityController<?> launcher = launchAndSignIn(username);
        Activity splash = launcher.get();
        assertFalse(splash.getResources().getBoolean(R.bool.phone));
        Intent intent = expectStarted(splash, HomeActivity.class);
        launcher.pause().stop(); // as Android pauses it, so that its DRM receiver goes
        HomeActivity home = open(HomeActivity.class, intent).get();
        await(() -> characters(mixAdapter(home)).size() > 0, "mix characters shown");
        return home;
    }

    /** Taps the mix's character of the show and returns the show page's intent. */
    public static Intent tapCharacter(HomeActivity home, String title) throws Exception {
        RecyclerView list = find(home.findViewById(R.id.channel_scrollview), MixPageView.class).findViewById(R.id.channelview);
        tapCell(list, data -> data instanceof Character && ((Character) data).getTitle().equals(title));
        return expectStarted(home, ShowActivity.class);
    }

    /** Binds the list's first cell whose data matches to a tile, as the list would show it, and taps it; returns that data. */
    public static Object tapCell(RecyclerView list, Predicate<Object> matches) {
        CellAdapter adapter = (CellAdapter) list.getAdapter();
        List<Cell> cells = cells(adapter);
        int position = cells.indexOf(cells.stream().filter(cell -> matches.test(cell.getData())).findFirst().get());
        RecyclerView.ViewHolder tile = adapter.createViewHolder(list, 5);
        adapter.bindViewHolder(tile, position);
        tile.itemView.performClick();
        return cells.get(position).getData();
    }

    /** A touch down and up inside the view (the app's bounce buttons click on the touch, not on performClick). */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static CellAdapter mixAdapter(HomeActivity home) {
        return (CellAdapter) ((RecyclerView) find(home.findViewById(R.id.channel_scrollview), MixPageView.class)
                .findViewById(R.id.channelview)).getAdapter();
    }

    private static List<Show> characters(CellAdapter mix) {
        List<Show> shows = new ArrayList<>();
        for (Cell cell : cells(mix)) {
            if (cell.getViewType() == 5) {
                shows.add((Show) cell.getData());
            }
        }
        return shows;
    }

    static String titles(List<? extends Show> shows) {
        List<String> titles = new ArrayList<>();
        for (Show show : shows) {
            titles.add(show.getTitle());
        }
        return titles.toString();
    }

    @SuppressWarnings("unchecked")
    public static List<Cell> cells(CellAdapter adapter) {
        try {
            Field cells = CellAdapter.class.getDeclaredField("cells");
            cells.setAccessible(true);
            return new ArrayList<>((List<Cell>) cells.get(adapter));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
