/*
 * Builds and caches the ordered list of channels a user can see from DataService results.
 * refreshChannels runs the load, and while the result streams run it replaces the cached broadcast
 * list and the mix and games fields. The getters and getChannelByName read that cached state, so
 * they reflect the last completed refresh and return null or empty before the first one.
 * clearCache empties only the combined list and the service's memory cache.
 */
package com.welravel.skykids.common.catalog;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.DownloadsChannel;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.extensions.ListExtensionsKt;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

public class ChannelRepository {

    private final DataService dataService;
    /**
     * Combined list rebuilt on each zip emission: mix first, then broadcast channels, then
     * downloads if present, then games.
     */
    private final List<Channel> channels = new ArrayList<>();
    private final List<BroadcastChannel> broadcastChannels = new ArrayList<>();
    private MixChannel mixChannel;
    private DownloadsChannel downloadsChannel;
    private GamesChannel gamesChannel;

    public ChannelRepository(DataService dataService) {
        this.dataService = dataService;
    }


    /**
     * Callers only learn that loading finished; the Void emission is always null and the channel
     * data is read through the getters.
     */
    public Observable<Void> refreshChannels(AccountDetails accountDetails) {
        return loadChannels(accountDetails)
                .map(channels -> null);
    }

    private Observable<List<Channel>> loadChannels(AccountDetails accountDetails) {
        Observable<List<BroadcastChannel>> broadcastChannelObservable = dataService.getBroadcastChannels()
                .map(channels -> CollectionsKt.filter(channels, createCountryFilter(accountDetails)))
                .doOnNext(bChannels -> {
                    ListExtensionsKt.replaceContent(broadcastChannels, bChannels);
                });

        Observable<MixChannel> mixChannelObservable = dataService.getMixChannel().doOnNext(
                mixChannel -> {
                    ChannelRepository.this.mixChannel = mixChannel;
                });

        Observable<GamesChannel> gamesChannelObservable = dataService.getGamesChannel().doOnNext(
                gamesChannel -> {
                    ChannelRepository.this.gamesChannel = gamesChannel;
                }
        );

        // Set as soon as loadChannels is called, before any subscription, so getDownloadsChannel
        // changes even if the returned stream is never subscribed.
        if (accountDetails.hasDownloadsEntitlement()) {
            downloadsChannel = new DownloadsChannel();
        } else {
            downloadsChannel = null;
        }

        // zip emits only once all three sources have emitted. Example: broadcast [A, B] with the
        // downloads entitlement gives [Mix, A, B, Downloads, Games]; without it, [Mix, A, B,
        // Games].
        return Observable.zip(broadcastChannelObservable, mixChannelObservable,
                gamesChannelObservable,
                (channels, channel, gameChannel) -> {
                    // The same list instance is cleared and refilled each time, so callers holding
                    // the returned list see its contents change on the next refresh.
                    ChannelRepository.this.channels.clear();
                    ChannelRepository.this.channels.add(channel);
                    ChannelRepository.this.channels.addAll(channels);
                    if (downloadsChannel != null) {
                        ChannelRepository.this.channels.add(downloadsChannel);
                    }
                    ChannelRepository.this.channels.add(gameChannel);
                    return ChannelRepository.this.channels;
                });
    }

    /**
     * Keeps a channel whose location is "ALL" in any case, or equals the user's country code
     * ignoring case. Example: user "gb" keeps channels located "GB" and "all" but drops "US". If
     * the user code is null and the location is not "ALL", equalsIgnoreCase on it throws
     * NullPointerException.
     */
    private Function1<BroadcastChannel, Boolean> createCountryFilter(AccountDetails accountDetails) {
        return broadcastChannel -> {
            String userCountryCode = accountDetails.getCountryCode();
            String channelCountryCode = broadcastChannel.getLocation();
            return ("ALL".equalsIgnoreCase(channelCountryCode)) || (userCountryCode.equalsIgnoreCase(channelCountryCode));
        };
    }

    /**
     * Returns the live list whose contents are replaced on each refresh, not a copy.
     */
    public List<BroadcastChannel> getBroadcastChannels() {
        return broadcastChannels;
    }

    /**
     * Null until a refresh's mix source has emitted.
     */
    public MixChannel getMixChannel() {
        return mixChannel;
    }

    public DownloadsChannel getDownloadsChannel() {
        return downloadsChannel;
    }

    public GamesChannel getGamesChannel() {
        return gamesChannel;
    }

    /**
     * Broadcast, mix, downloads and games fields are left as they were; only the combined list is
     * emptied.
     */
    public void clearCache() {
        dataService.clearMemoryCache();
        this.channels.clear();
    }

    /**
     * Names are matched case-sensitively. The three fixed names return their cached fields, which
     * may be null; any other name returns the first broadcast channel with exactly that name, or
     * null. A null name makes the string switch throw NullPointerException.
     */
    public Channel getChannelByName(String name) {
        switch (name) {
            case "Downloads":
                return getDownloadsChannel();
            case "Mix":
                return getMixChannel();
            case "Games":
                return getGamesChannel();
            default:
                return CollectionsKt.firstOrNull(getBroadcastChannels(), channel -> channel.getName().equals(name));
        }
    }
}
