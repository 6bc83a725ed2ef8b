/*
 * Loads playable episode lists for mix buckets and broadcast channels. Bucket episodes arrive
 * through itemsSubject rather than through the getBucketItems result, so a caller subscribes to
 * getLoadedItems to receive them and calls clearItems to reset. Channel episodes come straight
 * back from getChannelItems, built from the channel's first show.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.PlayerItemUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import java.util.List;

public class BucketContentLoader {

    /**
     * Replays its latest list to each new subscriber; null is pushed to mark a cleared state and
     * is hidden by getLoadedItems.
     */
    private final BehaviorSubject<List<PlayerItem>> itemsSubject = BehaviorSubject.create();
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

    /**
     * Emits only the first Show found among the bucket's items, so at most one show's episodes are
     * loaded per subscription; if the items complete with no Show, first() signals an error
     * instead of completing empty.
     */
    public Observable<ChannelItem> getBucketItems(MixBucket bucket, int limit) {
        return itemLoader.loadBucketItems(bucket, limit)
                .filter(item -> item instanceof Show)
                .doOnNext(showObject -> {
                    final Show show = (Show) showObject;

                    // Episodes of each show are pushed into itemsSubject as a side effect.
                    seriesLoader.getNewestSeriesEpisodes(show)
                            .map(PlayerItemUtils::toEpisodeItems)
                            .onErrorResumeNext(error -> Observable.empty())
                            .subscribe(PersonaListConsumer.create(itemsSubject));
                })
                .first();
    }

    public void clearItems() {
        itemLoader.clear();
        // Pushing null replaces the replayed list, so a later subscriber to getLoadedItems gets
        // nothing stale until new episodes arrive.
        itemsSubject.onNext((List<PlayerItem>) null);
    }

    /**
     * switchMap drops any earlier show's episode request when a new first show is emitted.
     */
    public Observable<List<PlayerItem>> getChannelItems(BroadcastChannel channel) {
        return showRepository.getFirstShowForChannel(channel)
                .switchMap(ShowEpisodesMapper.create(seriesLoader))
                .map(PlayerItemUtils::toEpisodeItems);
    }

    public Observable<List<PlayerItem>> getLoadedItems() {
        return itemsSubject.filter(list -> list != null);
    }
}
