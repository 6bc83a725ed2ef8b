/*
 * Builds the recently viewed list by asking RecentlyViewedService for the active persona's
 * records, turning each into a catalogue Episode through DataService and filtering the result with
 * ChannelFilter. The loaded list goes into the volatile recentlyViewed field. updateVideoPosition
 * sends a new record to the service and swaps in a copy of that list with the new position. Both
 * paths look up the persona when they run, so a persona change takes effect on the next call.
 */
package com.welravel.skykids.common.catalog;

import com.welravel.service.dataservice.DataService;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.recentlyviewed.RecentlyViewedService;
import com.welravel.service.recentlyviewed.model.RecentlyViewedRecord;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.model.persona.Persona;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The episodes the active persona watched last, newest first, each starting where it stopped.
 * recentlyViewed holds the list last loaded, with the positions updated since.
 */
public class RecentlyViewedRepository {

    private final DataService dataService;
    private final RecentlyViewedService recentlyViewedService;
    private final ChannelFilter channelFilter;
    private final Scheduler scheduler;
    private final ConfigRepository configRepository;
    private final Func0<Long> clock;
    private final PersonaRepository2 personaRepository;
    private final FeatureToggle featureToggle;
    /**
     * Starts empty; this class replaces the list with a new one instead of changing it in place,
     * so a reader holding the old list sees a whole snapshot.
     */
    public volatile List<Episode> recentlyViewed = Collections.emptyList();

    public RecentlyViewedRepository(DataService dataService,
                                    RecentlyViewedService recentlyViewedService,
                                    ChannelFilter channelFilter,
                                    Scheduler scheduler,
                                    ConfigRepository configRepository,
                                    Func0<Long> clock,
                                    PersonaRepository2 personaRepository,
                                    FeatureToggle featureToggle) {

        this.dataService = dataService;
        this.recentlyViewedService = recentlyViewedService;
        this.channelFilter = channelFilter;
        this.scheduler = scheduler;
        this.configRepository = configRepository;
        this.clock = clock;
        this.personaRepository = personaRepository;
        this.featureToggle = featureToggle;
    }

    public Observable<List<Episode>> getRecentlyViewed() {
        // Same as loadRecentlyViewed: every call reloads, and the field is not read.
        return loadRecentlyViewed();
    }

    /**
     * Completes without a list when recently viewed is off or no persona is active. Episodes the
     * catalogue no longer has, or the persona may not see, are left out.
     */
    public Observable<List<Episode>> loadRecentlyViewed() {
        // defer checks the toggle and the persona at subscription time, not when the method is
        // called.
        return Observable.defer(() -> {
            final Persona persona = personaRepository.getActivePersona();
            if (!featureToggle.isRecentlyViewedEnabled() || persona == null) {
                return Observable.<List<Episode>>empty();
            }
            return recentlyViewedService.getRecentlyViewed(persona.getId())
                    .first()
                    .concatMap(records -> Observable.from(records)
                            .concatMap(record -> dataService.getEpisodeFromAssetId(record.getAssetId())
                                    .map(episode -> episode.updatedStartPosition(record.getPosition()))
                                    .onErrorResumeNext(Observable.empty()))
                            .toList())
                    .map(channelFilter::filterEpisodes)
                    .doOnNext(episodes -> recentlyViewed = episodes);
        }).subscribeOn(scheduler);
    }

    /** Records the position for the active persona and updates the loaded list to match. */
    public void updateVideoPosition(String videoId, int position, String seriesId, String title) {
        final Persona persona = personaRepository.getActivePersona();
        // With no active persona, nothing is recorded and the field stays as it is.
        if (persona == null) {
            return;
        }
        recentlyViewedService.addRecentlyViewed(persona.getId(),
                new RecentlyViewedRecord(videoId, position, seriesId, title, clock.call()));
        // The edit is made on a copy, so readers never see a half-changed list.
        final List<Episode> updated = new ArrayList<>(recentlyViewed);
        // Every entry with this asset id is updated; example: [A at 10, B at 20] with B's id and
        // position 45 becomes [A at 10, B at 45]. An id not in the list leaves it unchanged, but
        // the service still gets the record.
        for (int i = 0; i < updated.size(); i++) {
            if (updated.get(i).getAssetId().equals(videoId)) {
                updated.set(i, updated.get(i).updatedStartPosition(position));
            }
        }
        recentlyViewed = updated;
    }
}
