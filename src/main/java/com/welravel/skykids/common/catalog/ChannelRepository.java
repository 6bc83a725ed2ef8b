package com.welravel.skykids.common.catalog;

import a.a.k;
import a.e.a.b_2;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.DownloadsChannel;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.skykids.common.account.AccountDetails;
import com.welravel.skykids.extensions.ListExtensionsKt;

import f.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the channels from the last load; getters return null or empty until a load has completed.
 */
public class ChannelRepository {

    private final DataService dataService;
    private final List<Channel> channels = new ArrayList<>();
    private final List<BroadcastChannel> broadcastChannels = new ArrayList<>();
    private MixChannel mixChannel;
    private DownloadsChannel downloadsChannel;
    private GamesChannel gamesChannel;

    public ChannelRepository(DataService dataService) {
        this.dataService = dataService;
    }


    public d_2<Void> refreshChannels(AccountDetails accountDetails) {
        return loadChannels(accountDetails)
                .e(channels -> null);
    }

    private d_2<List<Channel>> loadChannels(AccountDetails accountDetails) {
        d_2<List<BroadcastChannel>> broadcastChannelObservable = dataService.getBroadcastChannels()
                .e(channels -> k.c(channels, createCountryFilter(accountDetails)))
                .b(bChannels -> {
                    // Replaces the contents in place so the list returned by getBroadcastChannels
                    // stays the same instance.
                    ListExtensionsKt.replaceContent(broadcastChannels, bChannels);
                });

        d_2<MixChannel> mixChannelObservable = dataService.getMixChannel().b(
                mixChannel -> {
                    ChannelRepository.this.mixChannel = mixChannel;
                });

        d_2<GamesChannel> gamesChannelObservable = dataService.getGamesChannel().b(
                gamesChannel -> {
                    ChannelRepository.this.gamesChannel = gamesChannel;
                }
        );

        // Set before the combined load completes, so getDownloadsChannel reflects the new
        // entitlement immediately.
        if (accountDetails.hasDownloadsEntitlement()) {
            downloadsChannel = new DownloadsChannel();
        } else {
            downloadsChannel = null;
        }

        return d_2.b(broadcastChannelObservable, mixChannelObservable,
                gamesChannelObservable,
                (channels, channel, gameChannel) -> {
                    // Combined order is mix channel, broadcast channels, downloads channel if
                    // entitled, then games channel.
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

    private b_2<BroadcastChannel, Boolean> createCountryFilter(AccountDetails accountDetails) {
        return broadcastChannel -> {
            String userCountryCode = accountDetails.getCountryCode();
            String channelCountryCode = broadcastChannel.getLocation();
            // A null account country code throws NullPointerException here.
            return ("ALL".equalsIgnoreCase(channelCountryCode)) || (userCountryCode.equalsIgnoreCase(channelCountryCode));
        };
    }

    public List<BroadcastChannel> getBroadcastChannels() {
        return broadcastChannels;
    }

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
     * Clears only the combined list; the broadcast list and single channels keep their last
     * values.
     */
    public void clearCache() {
        dataService.clearMemoryCache();
        this.channels.clear();
    }

    public Channel getChannelByName(String name) {
        switch (name) {
            case "Downloads":
                return getDownloadsChannel();
            case "Mix":
                return getMixChannel();
            case "Games":
                return getGamesChannel();
            default:
                // Names other than the three fixed ones are looked up among broadcast channels by
                // exact name.
                return k.b(getBroadcastChannels(), channel -> channel.getName().equals(name));
        }
    }
}
