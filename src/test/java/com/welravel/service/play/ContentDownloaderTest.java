/*
 * Fetches the first game of the catalogue's first collection through PcmsService, then has
 * ContentDownloader download its zip, check it against the game's sha and unpack it under a
 * playcontent folder in the app's files directory. The key passed to store is what load, listKeys
 * and contains answer for, and a store that fails must leave no key behind.
 */
package com.welravel.service.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.pcms.PcmsService;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.network.ApiBuilderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import rx.Observable;

/** A catalogue game's zip, fetched and unpacked by the play store as ServiceLocator.createPlayService builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentDownloaderTest {

    private final GameStorage games = new ContentDownloader(RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/playcontent");

    /**
     * Each call builds its own StubSession and PcmsService and takes the first game of the first
     * games collection.
     */
    private static Game firstCatalogueGame() {
        StubSession session = new StubSession();
        Configuration config = session.config();
        return new PcmsService(new ApiBuilderImpl(config.getPcmsEndpoint(), session.backoffManager()),
                StubSession.headers(config.getPcmsHeaders()), config.getDownloadsBitrate(), System::currentTimeMillis, "kids")
                .getGamesCollections().toBlocking().single().get(0).getGames().get(0);
    }

    @Test
    public void gameZipIsCheckedAgainstItsShaAndUnpacked() {
        Game game = firstCatalogueGame();

        // first() waits for the store to emit, by which point the launch file must exist inside
        // the directory that load returns.
        games.store(game.getDownloadId(), game.getSha(), game.getDownloadUrl()).toBlocking().first();
        assertTrue(new File(games.load(game.getDownloadId()), game.getLaunchPath()).isFile());
        assertEquals(Collections.singletonList(game.getDownloadId()), games.listKeys());

        try {
            // The checksum with its first two characters replaced by 00 does not match the zip, so
            // the store fails and the tampered key is not kept.
            games.store("tampered", "00" + game.getSha().substring(2), game.getDownloadUrl()).toBlocking().first();
            fail();
        } catch (RuntimeException expected) {
            assertFalse(games.contains("tampered"));
        }
    }

    @Test
    public void aStoreSubscribedAgainKeepsTheGame() {
        Game game = firstCatalogueGame();
        // The same Observable is subscribed twice; after the second subscription the unpacked game
        // must still be in place.
        Observable<Void> store = games.store(game.getDownloadId(), game.getSha(), game.getDownloadUrl());
        store.toBlocking().first();
        store.toBlocking().first();
        assertTrue(new File(games.load(game.getDownloadId()), game.getLaunchPath()).isFile());
    }
}
