/*
 * Loads the home buckets from the data service, choosing the filter from the active persona, and
 * keeps the filtered result in one field that getMixBuckets reads first. Only fetchMixBuckets
 * fills that field; invalidate and clear reset it to null, and clear also asks the data service to
 * clear its memory cache. loadBucketItems works on a single bucket and does not touch the kept
 * list.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.model.persona.Persona;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;

import java.util.ArrayList;
import java.util.List;

/**
 * The mix (home) buckets of the active persona: "preschool" for a persona with restricted channels,
 * "home" otherwise. Items the persona may not see are left out, and so are buckets left empty. The
 * buckets are kept until invalidate or clear.
 */
public class MixRepository {

    static final String FILTER_HOME = "home";
    static final String FILTER_PRESCHOOL = "preschool";

    private final DataService dataService;
    private final ChannelFilter channelFilter;
    private final PersonaRepository2 personaRepository;
    private final Scheduler scheduler;
    private final PlayRepository playRepository;
    private final Func0<Observable<String>> locationProvider;
    private final FeatureToggle featureToggle;
    private final SuccessCacheFactory cacheFactory;
    /**
     * Null means nothing is kept, either before the first fetch or after invalidate or clear.
     */
    private List<MixBucket> mixBuckets;

    public MixRepository(DataService dataService,
                         ChannelFilter channelFilter,
                         PersonaRepository2 personaRepository,
                         Scheduler scheduler,
                         PlayRepository playRepository,
                         Func0<Observable<String>> locationProvider,
                         FeatureToggle featureToggle,
                         SuccessCacheFactory cacheFactory) {

        this.dataService = dataService;
        this.channelFilter = channelFilter;
        this.personaRepository = personaRepository;
        this.scheduler = scheduler;
        this.playRepository = playRepository;
        this.locationProvider = locationProvider;
        this.featureToggle = featureToggle;
        this.cacheFactory = cacheFactory;
    }

    /** The kept buckets, or fetched ones when none are kept. */
    public Observable<List<MixBucket>> getMixBuckets() {
        // The field is read once into a local, so an invalidate between the check and the use
        // cannot make this emit null.
        final List<MixBucket> kept = mixBuckets;
        return kept != null ? Observable.just(kept) : fetchMixBuckets();
    }

    /** Always asks the data service, and keeps what it answers. */
    public Observable<List<MixBucket>> fetchMixBuckets() {
        // defer reads the persona when the stream is subscribed, not when it is built, so a
        // persona switch in between changes the filter.
        return Observable.defer(() -> {
            final Persona persona = personaRepository.getActivePersona();
            // No active persona counts as unrestricted, so the "home" filter is used.
            final boolean restricted = persona != null && persona.hasRestrictedChannels();
            return dataService.getMixBuckets(restricted ? FILTER_PRESCHOOL : FILTER_HOME);
        })
                .map(this::filterBuckets)
                .doOnNext(buckets -> mixBuckets = buckets)
                .subscribeOn(scheduler);
    }

    /** At most limit of the bucket's items that the persona may see. */
    public Observable<ChannelItem> loadBucketItems(MixBucket bucket, int limit) {
        // defer puts the filtering off until subscription, not the call to this method.
        return Observable.defer(() -> Observable.from(channelFilter.filterItems(bucket.getChannelItems())))
                .take(limit)
                .map(item -> (ChannelItem) item);
    }

    /**
     * Only the kept buckets are dropped; the next getMixBuckets fetches again.
     */
    public void invalidate() {
        mixBuckets = null;
    }

    public void clear() {
        mixBuckets = null;
        // Unlike invalidate, clear also clears the data service's memory cache.
        dataService.clearMemoryCache();
    }

    /**
     * Keeps titles and order and builds new buckets rather than changing the input; example:
     * bucket A with [x, y] and bucket B with [z], where only x is visible, give one bucket A with
     * [x].
     */
    private List<MixBucket> filterBuckets(List<MixBucket> buckets) {
        final List<MixBucket> filtered = new ArrayList<>();
        for (MixBucket bucket : buckets) {
            final List<? extends ChannelItem> items = channelFilter.filterItems(bucket.getChannelItems());
            if (!items.isEmpty()) {
                filtered.add(new MixBucket(bucket.getTitle(), items));
            }
        }
        return filtered;
    }
}
