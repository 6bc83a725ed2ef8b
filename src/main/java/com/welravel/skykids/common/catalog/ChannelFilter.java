/*
 * Decides which broadcast channels, shows, episodes, series, downloads and search results the
 * active persona may see. Each item check first looks its channel up by name with
 * findBroadcastChannel, which searches only the channels allowed right now, so an item whose
 * channel is unknown or hidden is dropped. How strict the rules are depends on isRestricted, read
 * from the persona repository on every call, and on the bootstrap config's episode age-filtering
 * flag. In restricted mode a channel passes only if its audience is JUNIOR or it has mixed
 * content, and items may also need a PRE_SCHOOL classification.
 */
package com.welravel.skykids.common.catalog;

import kotlin.collections.CollectionsKt;

import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.Classification;
import com.welravel.service.dataservice.model.DownloadsChannel;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.Series;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.service.dataservice.model.TargetAudience;
import com.welravel.skykids.adapter.section.Section;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DownloadInfo;
import com.welravel.skykids.extensions.StringExtensionsKt;
import com.welravel.skykids.mix.section.ChannelSection;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Duplicates")
public class ChannelFilter implements ContentResponseAdapter {

    private final ChannelRepository channelRepository;
    private final FeatureToggle featureToggle;
    private final ConfigRepository configRepository;
    private final PersonaRepository2 personaRepository;

    public ChannelFilter(ConfigRepository configRepository, ChannelRepository channelRepository, PersonaRepository2 personaRepository, FeatureToggle featureToggle) {
        this.configRepository = configRepository;
        this.channelRepository = channelRepository;
        this.personaRepository = personaRepository;
        this.featureToggle = featureToggle;
    }

    public List<BroadcastChannel> getBroadcastChannels(final boolean restrictedChannels) {
        // When restrictedChannels is false, every repository channel passes. When it is true, only
        // JUNIOR or mixed-content channels remain, in repository order.
        return CollectionsKt.filter(channelRepository.getBroadcastChannels(), channels -> isChannelAllowed(channels, restrictedChannels));
    }

    public List<Section> getSections(final boolean restrictedChannels) {
        // Uses the same filter as getBroadcastChannels and wraps each surviving channel in a
        // ChannelSection.
        return CollectionsKt.map(CollectionsKt.filter(channelRepository.getBroadcastChannels(), channels -> isChannelAllowed(channels, restrictedChannels)), ChannelSection::new);
    }

    /**
     * The result order is fixed: the mix channel first, then the allowed broadcast channels, then
     * downloads and games when they apply.
     */
    public List<Channel> getVisibleChannels() {
        final List<Channel> visibleChannels = new ArrayList<>();

        visibleChannels.add(channelRepository.getMixChannel());
		visibleChannels.addAll(getBroadcastChannels(isRestricted()));
        final DownloadsChannel downloadsChannel = channelRepository.getDownloadsChannel();

        // The downloads channel is added only when the bootstrap config enables downloads and the
        // repository returns one; a null channel is skipped rather than added.
        if (configRepository.getBootstrapConfig().areDownloadsEnabled() && null != downloadsChannel) {
            visibleChannels.add(downloadsChannel);
        }

        if (featureToggle.getAreGamesSupported()) {
            // Games depend on the feature toggle alone, not on the persona's restriction.
            visibleChannels.add(getGamesChannel());
        }

        return visibleChannels;
    }

    public BroadcastChannel findBroadcastChannel(final String channelName) {
        // Both names go through removeSpaces and are then compared case-insensitively. Only
        // channels allowed under the current restriction are searched, so a hidden channel returns
        // null just like an unknown name.
        return CollectionsKt.firstOrNull(getBroadcastChannels(isRestricted()),  channels -> StringExtensionsKt.removeSpaces(channels.getName()).equalsIgnoreCase(StringExtensionsKt.removeSpaces(channelName)));
    }

    public GamesChannel getGamesChannel() {
        return channelRepository.getGamesChannel();
    }

    public List<Download> filterDownloads(final List<Download> downloads) {
        return CollectionsKt.filter(downloads, download -> {
            final DownloadInfo downloadInfo = download.getDownloadInfo();
            // Uses checkClassifications with the channel name and both classification lists stored
            // in DownloadInfo, so content that is already downloaded follows the current persona's
            // rules.
            return checkClassifications(downloadInfo.getChannelName(), downloadInfo.getEpisodeClassifications(), downloadInfo.getShowClassifications());
        });
    }

    public List<Episode> filterChannelItems(final List<Episode> channelItems) {
        // Goes through isItemAllowed, which checks the item's single classification list against
        // its channel.
        return CollectionsKt.filter(channelItems, this::isItemAllowed);
    }

    public List<? extends ChannelItem> filterItems(final List<? extends ChannelItem> channelItems) {
        return CollectionsKt.filter(channelItems, this::isItemAllowed);
    }

    public List<ShowSearch> filterShowSearches(final List<ShowSearch> showSearches) {
        // Search results are judged by their channel alone; their classifications are not read.
        return CollectionsKt.filter(showSearches, this::isSearchAllowed);
    }

    @Override
    public List<Episode> adaptEpisodes(final List<Episode> episodes) {
        // Episodes go through isEpisodeAllowed, which uses the episode's own restricted flag
        // rather than its classifications.
        return filterEpisodes(episodes);
    }

    @Override
    public List<Show> adaptShows(final List<Show> shows) {
        return filterShows(shows);
    }

    List<Show> filterShows(final List<Show> shows) {
        return CollectionsKt.filter(shows, this::isItemAllowed);
    }

    /**
     * A public entry to the same rules that filterDownloads applies, for callers that hold a
     * channel name and both classification lists.
     */
    public boolean isAllowed(final String channelName, final List<Classification> episodeClassifications, final List<Classification> showClassifications) {
        return checkClassifications(channelName, episodeClassifications, showClassifications);
    }

    private <T extends ChannelItem> boolean isItemAllowed(final T channelItem) {
        return checkItemClassifications(channelItem.getChannelName(), channelItem.getClassifications());
    }

    private boolean isSearchAllowed(final ShowSearch showSearch) {
        final BroadcastChannel broadcastChannel = findBroadcastChannel(showSearch.getChannelName());
        // Passes when the channel is found and, in restricted mode, is JUNIOR or has mixed
        // content.
        return null != broadcastChannel && (!isRestricted() || broadcastChannel.getTargetAudience() == TargetAudience.JUNIOR || broadcastChannel.hasMixedContent());
    }

    private boolean isChannelAllowed(final Channel channel, final boolean restrictedChannels) {
        // Unrestricted: every channel passes. Restricted: only a JUNIOR audience or mixed content
        // passes.
        return !restrictedChannels || channel.getTargetAudience() == TargetAudience.JUNIOR || channel.hasMixedContent();
    }

    private boolean checkItemClassifications(final String channelName, final List<Classification> itemClassifications) {
        final Channel channel = findBroadcastChannel(channelName);
        boolean isAllowed = false;

        if (null != channel) {
            final boolean restrictedChannels = isRestricted();
            isAllowed = isChannelAllowed(channel, restrictedChannels);

            // In restricted mode, a mixed-content channel needs PRE_SCHOOL among the item's
            // classifications, and so does every channel when episode age filtering is on.
            // Example: restricted, JUNIOR channel, filtering off, so the item passes without
            // PRE_SCHOOL. The same item on a mixed channel is dropped unless it is tagged
            // PRE_SCHOOL.
            if (isAllowed && restrictedChannels && (channel.hasMixedContent() || configRepository.getBootstrapConfig().isShowScreenEpisodeAgeFilteringEnabled())) {
                isAllowed = itemClassifications.contains(Classification.PRE_SCHOOL);
            }
        }

        return isAllowed;
    }

    private boolean checkClassifications(final String channelName, final List<Classification> episodeClassifications, final List<Classification> showClassifications) {
        final Channel channel = findBroadcastChannel(channelName);

        // A channel that is unknown, or hidden under the current restriction, rejects the item
        // before anything else is checked.
        if (null == channel) {
            return false;
        }

        if (!isRestricted()) {
            return true;
        }

        // In restricted mode findBroadcastChannel returns only JUNIOR or mixed channels, so a
        // PRIMARY channel that gets here has mixed content, and its items are still refused.
        if (channel.getTargetAudience() == TargetAudience.PRIMARY) {
            return false;
        }

        // With age filtering on, only the episode classification counts; otherwise JUNIOR channels
        // pass regardless of show tags.
        if (configRepository.getBootstrapConfig().isShowScreenEpisodeAgeFilteringEnabled()) {
            return episodeClassifications.contains(Classification.PRE_SCHOOL);
        }

        return channel.getTargetAudience() == TargetAudience.JUNIOR ||
                showClassifications.contains(Classification.PRE_SCHOOL);
    }

    /**
     * Read fresh on every call, so switching the active persona changes the result of later calls
     * without rebuilding this filter.
     */
    private boolean isRestricted() {
        return personaRepository.getActivePersona().hasRestrictedChannels();
    }

    /**
     * Each series keeps only its allowed episodes. Example: with 5 episodes and 2 allowed, a new
     * Series with the same number and those 2 is added. With 0 allowed, the series is omitted.
     * With all 5 allowed, the original object is reused.
     */
    public List<Series> filterSeries(final List<Series> seriesList) {
        final List<Series> filteredSeriesList = new ArrayList<>();

        for (Series s : seriesList) {
            List<Episode> episodes = filterEpisodes(s.getEpisodes());

            if (episodes.size() != s.getEpisodes().size()) {
                if (episodes.size() > 0) {
                    filteredSeriesList.add(new Series(s.getSeriesNumber(), episodes));
                }
            } else {
                filteredSeriesList.add(s);
            }
        }

        return filteredSeriesList;
    }

    public List<Episode> filterEpisodes(final List<Episode> episodes) {
        return CollectionsKt.filter(episodes, this::isEpisodeAllowed);
    }


    private boolean isEpisodeAllowed(final Episode episode) {
        // The episode's own restricted flag counts only when age filtering is on and the persona
        // is restricted.
        final boolean isEpisodeRestricted = isEpisodeAgeFilteringActive() && episode.isRestricted();
        final BroadcastChannel broadcastChannel = findBroadcastChannel(episode.getChannelName());
        // Even an unrestricted episode is dropped if its channel is not among the currently
        // allowed broadcast channels.
        return !isEpisodeRestricted && broadcastChannel != null;
    }

    private boolean isEpisodeAgeFilteringActive() {
        return configRepository.getBootstrapConfig().isShowScreenEpisodeAgeFilteringEnabled() && isRestricted();
    }
}
