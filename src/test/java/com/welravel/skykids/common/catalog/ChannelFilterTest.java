/*
 * Fetches the channels and every channel's shows from the catalogue, then passes them through a
 * ChannelFilter built for a restricted and for an unrestricted persona. It compares the channel
 * names and show titles that come out. The channel list must be refreshed before filtering,
 * because the filter is handed the same ChannelRepository and reads the channels from it.
 */
package com.welravel.skykids.common.catalog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welravel.service.config.model.Configuration;
import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.common.config.StubSession;
import com.welravel.skykids.model.persona.Persona;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The persona's channel filter over the served catalogue: a restricted persona sees JUNIOR and
 * mixed-content channels only, and there (with episode age filtering on) only pre-school shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelFilterTest {

    private final StubSession session = new StubSession();
    /**
     * Fetching the config must come before the data service is built, since dataService reads the
     * catalogue endpoint, headers and bitrate from it. Field initialisers run top to bottom.
     */
    private final Configuration config = session.config();
    private final DataService dataService = session.dataService(System::currentTimeMillis);

    private ChannelFilter filterFor(ChannelRepository channels, boolean restricted) {
        // The restricted flag is the only field that differs between the two filters built in the
        // test.
        Persona persona = new Persona("p1", "Ann", null, 0L, null, restricted, null);
        // The proxy answers every PersonaRepository2 call with this persona, whatever method is
        // invoked.
        PersonaRepository2 personas = (PersonaRepository2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PersonaRepository2.class}, (proxy, method, args) -> persona);
        // No feature toggle is passed here, unlike the MixRepository tests.
        return new ChannelFilter(session.configRepository, channels, personas, null);
    }

    @Test
    public void restrictedPersonaSeesJuniorAndMixedChannelsAndPreSchoolShows() {
        ChannelRepository channels = new ChannelRepository(dataService);
        // single() needs the refresh to emit exactly one item, and it must complete before
        // getBroadcastChannels is read below.
        channels.refreshChannels(new AccountDetails("home-1", "gb", true, false)).toBlocking().single();
        List<Show> shows = new ArrayList<>();
        for (BroadcastChannel channel : channels.getBroadcastChannels()) {
            shows.addAll(dataService.getShowsFromChannel(channel).toBlocking().single());
        }

        ChannelFilter restricted = filterFor(channels, true);
        // Only the JUNIOR channel and the mixed-content channel remain, in the order the filter
        // returns them.
        assertEquals("[Tiny Tots, Kids Mix]", names(restricted.getBroadcastChannels(true)));
        assertEquals("[Busy Bears, Robot Rescue]", titles(restricted.adaptShows(shows)));
        // The unrestricted persona also gets Pirate Pals, so Pirate Pals is the one show the
        // restricted, pre-school filter removes.
        assertEquals("[Busy Bears, Pirate Pals, Robot Rescue]", titles(filterFor(channels, false).adaptShows(shows)));
    }

    /**
     * Joins the names into List.toString form, for example "[Tiny Tots, Kids Mix]", so one
     * assertEquals checks both content and order.
     */
    private static String names(List<BroadcastChannel> channels) {
        List<String> names = new ArrayList<>();
        for (BroadcastChannel channel : channels) {
            names.add(channel.getName());
        }
        return names.toString();
    }

    /**
     * Same formatting as names(), for show titles.
     */
    private static String titles(List<Show> shows) {
        List<String> titles = new ArrayList<>();
        for (Show show : shows) {
            titles.add(show.getTitle());
        }
        return titles.toString();
    }
}
