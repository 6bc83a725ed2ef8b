package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.PlayerItemUtils;

import f.d_2;
import f.i.a_2;

import java.util.List;

/**
 * Collects episode items for mix bucket shows into itemsSubject, which getLoadedItems exposes.
 */
public class BucketContentLoader {

    private final a_2<List<PlayerItem>> itemsSubject = a_2.r();
    private final MixRepository itemLoader;
    private final SeriesLoader seriesLoader;
    private final ShowRepository showRepository;

    public BucketContentLoader(MixRepository itemLoader,
                               SeriesLoader seriesLoader,
                               ShowRepository showRepository) {

        this.itemLoader = itemLoader;
        this.seriesLoader = seriesLoader;
        this.showRepository = showRepository;
    }

    public d_2<ChannelItem> getBucketItems(MixBucket bucket, int limit) {
        return itemLoader.loadBucketItems(bucket, limit)
                .b(item -> item instanceof Show)
                .b(showObject -> {
                    final Show show = (Show) showObject;

                    // Episodes of each show are pushed into itemsSubject as a side effect.
                    seriesLoader.getDownloadableEpisodes(show)
                            .e(PlayerItemUtils::toEpisodeItems)
                            .f(error -> d_2.d())
                            .c(PersonaListConsumer.create(itemsSubject));
                })
                .i();
    }

    public void clearItems() {
        itemLoader.clear();
        // Pushes null so getLoadedItems subscribers see no items until new ones arrive; the filter
        // there hides the null.
        itemsSubject.a((List<PlayerItem>) null);
    }

    public d_2<List<PlayerItem>> getChannelItems(BroadcastChannel channel) {
        return showRepository.getFirstShowForChannel(channel)
                .i(ShowEpisodesMapper.create(seriesLoader))
                .e(PlayerItemUtils::toEpisodeItems);
    }

    public d_2<List<PlayerItem>> getLoadedItems() {
        return itemsSubject.b(list -> list != null);
    }
}
