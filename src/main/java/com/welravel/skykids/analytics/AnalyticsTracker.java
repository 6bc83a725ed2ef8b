/*
 * Turns app events into Adobe Mobile Analytics calls. Page events go out as states, with
 * "sectionN" keys split from the colon-separated event path. Other events go out as actions, with
 * field maps built by the AnalyticsBuilder subclasses. Every event passes through send, which adds
 * the country code, a customer type from the persona source and the visitor id, then records the
 * path as a crash breadcrumb. setPersonaSource must be called before any tracking.
 * trackDownloadsCount also requires setVisitorId to have run first, while trackError is silently
 * skipped until then.
 */
package com.welravel.skykids.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.AudienceManager;
import com.adobe.mobile.Config;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.home.SheetState;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.avatar.Buddy;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.ResumableEpisode;
import com.welravel.skykids.shows.ShowData;
import com.welravel.skykids.util.DeviceInfo;
import com.welravel.skykids.util.Preconditions;

import rx.functions.Action2;
import rx.functions.Func0;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ConstantConditions")
public class AnalyticsTracker implements com.welravel.service.play.AnalyticsTracker {

    /**
     * Read only for its online flag, which is added to playback, avatar and play-next events.
     */
    private final DeviceInfo session;
    /**
     * Receives each sent path as a breadcrumb, after the analytics call has been made.
     */
    private final CrashTracker dispatcher;
    /**
     * send calls this on every event with no null check, so it must be set before the first
     * tracking call. A null Persona returned from it is allowed and is sent as customerType none.
     */
    private Func0<Persona> personaSource;

    public AnalyticsTracker(Context context, DeviceInfo session, CrashTracker dispatcher) {
        this.session = session;
        this.dispatcher = dispatcher;
        // Adobe Config needs the context before any analytics call, so it is set here at
        // construction, with debug logging off.
        Config.setContext(context, Config.ApplicationType.APPLICATION_TYPE_HANDHELD);
        Config.setDebugLogging(false);
    }

    public void setVisitorId(String visitorId){
        // trackError and assertInitialised read this identifier back as the sign that analytics is
        // initialised, and send adds it to every event as vid.
        Config.setUserIdentifier(visitorId);
        // Registers the visitor id as the AudienceManager DPID with a null DPUUID.
        AudienceManager.setDpidAndDpuuid(visitorId, null);
    }

    public void setPersonaSource(Func0<Persona> personaSource){
        this.personaSource = personaSource;
    }

    public void trackEvent(AnalyticsPageEvent event) {
        String path = event.getEventName();
        // Sent as a state with no section keys, unlike trackSectionedEvent.
        trackState(path, null);
    }

    public void trackSectionedEvent(AnalyticsPageEvent event) {
        String path = event.getEventName();
        // The section keys are derived from the path itself, so the path and the sections always
        // agree.
        Map<String, Object> data = parseSections(path);
        trackState(path, data);
    }

    public void trackChannelAction(AnalyticsPageEvent event, Channel channel, SheetState showAs) {
        String path = event.getEventActionName(channel.getName(), showAs);
        Map<String, Object> data = parseSections(path);
        trackState(path, data);
    }

    public void trackNamedAction(AnalyticsPageEvent event, String title, SheetState showAs) {
        String path = event.getEventActionName(title, showAs);
        Map<String, Object> sections = parseSections(path);
        trackState(path, sections);
    }

    public void trackShowAction(AnalyticsPageEvent event, ShowData show) {
        trackNamedEvent(event, show.getTitle());
    }

    public void trackShowEvent(AnalyticsPageEvent event, Show show) {
        trackNamedEvent(event, show.getTitle());
    }

    private void trackNamedEvent(AnalyticsPageEvent event, String title) {
        // The title is slugged before it goes into the path, so the sections hold slug text. A
        // null or empty title gives an empty slug.
        String path = event.getEventName(toSlug(title));
        Map<String, Object> sections = parseSections(path);
        trackState(path, sections);
    }

    public void trackDownloadsCount(SheetState showAs, int downloadsCount) {
        // Fails unless setVisitorId has set a user identifier, whereas trackError quietly skips in
        // that case.
        assertInitialised();
        AnalyticsPageEvent logEvent = AnalyticsPageEvent.CONTENT_ACTION;
        String path = logEvent.getEventActionName("Downloads", showAs);
        Map<String, Object> sections = parseSections(path);
        // A count of 0 is sent as the word zero and any other count as its decimal string, so 12
        // is sent as "12".
        sections.put("savedEpisodeCount", downloadsCount == 0 ? "zero" : String.valueOf(downloadsCount));
        trackState(path, sections);
    }

    public void trackError(String name) {
        // Errors raised before setVisitorId are dropped without being sent.
        if(Config.getUserIdentifier() != null) {
            String path = AnalyticsPageEvent.ERROR.getEventName(name);
            final Map<String, Object> stringMap = parseSections(path);
            // The raw name is sent alongside the sections, which are split from the path built
            // from that same name.
            stringMap.put("error", name);
            trackState(path, stringMap);
        }
    }

    public void trackPlayback(PlayerItem player, AnalyticsPage playerPage) {
        PlayerEventBuilder playerBuilder = buildPlayback(player, playerPage);
        sendPlayback(playerBuilder);
    }

    public void trackPlaybackProgress(PlayerItem player, int progress, AnalyticsPage page) {
        PlayerEventBuilder playerBuilder = buildPlayback(player, page);
        // Progress is shifted by one, so progress 0 is reported as tile position 1.
        playerBuilder = playerBuilder.withTilePosition(progress + 1);
        sendPlayback(playerBuilder);
    }

    private void sendPlayback(PlayerEventBuilder playback) {
        // The online flag is read from the session only at send time.
        Map<String, Object> bundle = playback.withOnline(session.isOnline()).getValues();
        final String eventName = AnalyticsEvent.PLAY_BACK.getEventName();
        trackAction(eventName, bundle);
    }

    private PlayerEventBuilder buildPlayback(PlayerItem itemContent, AnalyticsPage page) {
        // Every playback event carries the same fields. The page is used both as page name and as
        // play origin, and the auto flag is always false.
        return new PlayerEventBuilder(itemContent)
                .withPageName(page)
                .withVideoTitle()
                .withContentTitle()
                .withEpisodeNumber()
                .withSeasonNumber()
                .withAutoPlay()
                .withDurationPlayed()
                .withFullDuration()
                .withPlayOrigin(page)
                .withPlayAutoFlag(false);
    }

    public void trackRecentlyViewedExit(ResumableEpisode episode) {
        final String event = AnalyticsEvent.RECENTLY_VIEWED_EXIT.getEventName();
        // Uses the same fields as buildPlayback, but takes a resumable episode, is fixed to the
        // mix page and has no play origin or online flag.
        final PlayerEventBuilder values = new PlayerEventBuilder(episode)
                .withPageName(AnalyticsPage.MIX_PAGE)
                .withVideoTitle()
                .withContentTitle()
                .withEpisodeNumber()
                .withSeasonNumber()
                .withAutoPlay()
                .withDurationPlayed()
                .withFullDuration()
                .withPlayAutoFlag(false);
        trackAction(event, values.getValues());
    }

    public void trackDownload(DownloadEventParams params) {
        trackAction(AnalyticsEvent.DOWNLOAD.getEventName(), params.toMap());
    }

    public void trackDeleteDownload(DownloadEventParams params) {
        trackAction(AnalyticsEvent.DELETE_DOWNLOAD.getEventName(), params.toMap());
    }

    public void trackSwapAvatar() {
        AnalyticsPageEvent event = AnalyticsPageEvent.SWAP_AVATAR;
        String path = event.getEventName();
        // Sections come from AnalyticsBuilder rather than parseSections, but the event is still
        // sent as a state like the other page events.
        AnalyticsBuilder data = new AnalyticsBuilder()
                .withSections(path);
        trackState(path, data.getValues());
    }

    public void trackPickAvatar(Buddy avatar) {
        trackAction(AnalyticsEvent.PICK_AVATAR.getEventName(), new AnalyticsBuilder()
                .withBuddyName(avatar.name())
                .getValues());
    }

    public void trackCustomiseAvatarEnter(Avatar avatar) {
        AnalyticsPageEvent event = AnalyticsPageEvent.CUSTOMISE_AVATAR_ENTER;
        String path = event.getEventName();
        Map<String, Object> data = parseSections(path);
        data.putAll(new AnalyticsBuilder()
                .withOnline(session.isOnline())
                .getValues());
        // Avatar fields are merged last, so on a key clash they replace the section and online
        // values.
        data.putAll(AvatarEventParams.fromAvatar(avatar, "dressup-buddy|enter").toMap());
        trackState(path, data);
    }

    public void trackCustomiseAvatarExit(Avatar avatar) {
        String eventEnterName = AnalyticsEvent.CUSTOMISE_AVATAR_EXIT.getEventName();
        Map<String, Object> data = new AnalyticsBuilder()
                .withOnline(session.isOnline())
                .getValues();
        // The exit event is sent as an action with no section keys, unlike the enter event.
        data.putAll(AvatarEventParams.fromAvatar(avatar, "dressup-buddy|exit").toMap());
        trackAction(eventEnterName, data);
    }

    public void trackStartGame(String id, String railName, Game game) {
        // The first argument is stored as personaID. Every name field is slugged by the builder.
        final Map<String, Object> values = new GameEventBuilder(id, railName, game)
                .putPersonaId()
                .putProvider()
                .putGameName()
                .putShowName()
                .putChannelName()
                .putGenres()
                .putChannelName()
                .putRailName()
                .withPage(AnalyticsPage.PLAY_PAGE.getPageName())
                .withTheme("games")
                .withButtonClick("play game")
                .getValues();
        final String eventName = AnalyticsEvent.START_GAME.getEventName();
        trackAction(eventName, values);
    }

    public void trackSimpleEvent(AnalyticsEvent event) {
        final String eventName = event.getEventName();
        // A null map is passed on, and send then adds only the common keys.
        trackAction(eventName, null);
    }

    private void assertInitialised() {
        // Guards on the Adobe user identifier that setVisitorId sets.
        Preconditions.checkNotNull(Config.getUserIdentifier(), "Analytics has not been initialised with a user identifier.");
    }

    /**
     * Actions go through Analytics.trackAction and states through Analytics.trackState; the two are kept apart only by which
     * method is passed to send.
     */
    @Override
    public void trackAction(String path, Map<String, Object> params) {
        send(Analytics::trackAction, path, params);
    }

    @Override
    public void trackState(String path, Map<String, Object> params) {
        send(Analytics::trackState, path, params);
    }

    @SuppressWarnings("WeakerAccess")
    void send(Action2<String, Map<String, Object>> method, String path, Map<String, Object> params) {
        // send builds a fresh map and only reads from params. The caller's map, including the
        // immutable empty map from trackSearchEnter, is never written to.
        final Map<String, Object> data = new HashMap<>();
        if (params != null) {
            data.putAll(params);
        }
        final Persona persona = personaSource.call();
        // The common keys go in after the params, so they overwrite any param with the same key.
        data.put("site.region.countryCode", "gb");
        data.put("customerType", persona != null ? describePersona(persona) : "none");
        data.put("vid", Config.getUserIdentifier());
        // The breadcrumb is recorded only after the analytics call returns. If that call throws,
        // no breadcrumb is kept.
        method.call(path, data);
        dispatcher.recordBreadcrumb(path);
    }

    private String describePersona(Persona persona) {
        // Both labels are lowercased and joined by a space, so labels "Under 5" and "Girl" give
        // "under 5 girl".
        return String.format("%s %s", persona.getAgeLabel().toLowerCase(), persona.getGenderLabel().toLowerCase());
    }

    private Map<String, Object> parseSections(String path) {
        // The path "a:b:c" gives section0=a, section1=b and section2=c, and a path with no colon
        // gives only section0. The map is mutable so that callers can add keys to it.
        final String[] sectionsList = path.split(":");
        final Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < sectionsList.length; i++) {
            data.put(String.format("section%s", i), sectionsList[i]);
        }
        return data;
    }

    private String toSlug(String text) {
        if(TextUtils.isEmpty(text)) {
            return "";
        }
        // Characters other than letters, digits and spaces are dropped first, then each space
        // becomes a dash. "Tom's Big Day!" becomes "toms-big-day", and two spaces in a row give
        // two dashes.
        return text.replaceAll("[^a-zA-Z0-9 ]", "")
                .replaceAll(" ", "-")
                .toLowerCase();
    }

    public void trackAvatarSnapshotEnter(Avatar avatar) {
        // The buddy name is read through the avatar here, whereas trackPickAvatar is given the
        // buddy directly.
        trackAction(AnalyticsEvent.CUSTOMISE_AVATAR_ENTER_SNAPSHOT.getEventName(), new AnalyticsBuilder()
                .withBuddyName(avatar.getBuddy().name())
                .getValues());
    }

    public void trackAvatarSnapshotSave(Avatar avatar) {
        final Map<String, Object> values = new AnalyticsBuilder()
                .withTheme("buddySnapshot")
                .withPage("sky-buddy:snapshot")
                .withButtonClick("SaveToPhotos")
                .withBuddyName(avatar.getBuddy().name())
                .getValues();
        trackAction(AnalyticsEvent.SAVE_SNAPSHOT.getEventName(), values);
    }

    public void trackSearchEnter() {
        final String name = AnalyticsEvent.SEARCH_ENTER.getEventName();
        // Sends only the common keys that send adds.
        final Map<String, Object> values = Collections.emptyMap();
        trackAction(name, values);
    }

    public void trackSearchClear(String term, int results) {
        final String name = AnalyticsEvent.SEARCH_CLEAR.getEventName();
        // The builder stores the term's length under searchTerm.
        final Map<String, Object> searchData = new SearchEventBuilder()
                .searchTerm(term)
                .withResultCount(results)
                .getValues();
        trackAction(name, searchData);
    }

    public void trackSearchExit(String term, int results) {
        final String name = AnalyticsEvent.SEARCH_EXIT.getEventName();
        final Map<String, Object> searchData = new SearchEventBuilder()
                .searchTerm(term)
                .withResultCount(results)
                .getValues();
        trackAction(name, searchData);
    }

    public void trackSearchClick(String showName, String channelName, String term, int position){
        final String name = AnalyticsEvent.SEARCH_CLICKED.getEventName();
        final Map<String, Object> values = new SearchEventBuilder()
                .searchTerm(term)
                .withResultCount(position)
                .withShowName(showName)
                .withChannelName(channelName)
                .getValues();
        trackAction(name, values);
    }

    public void trackAppPreview(boolean answer) {
        final Map<String, Object> values = new AnalyticsBuilder()
                .withPage("app-preview")
                .withButtonClick(answer ? "yes" : "no")
                .getValues();
        trackAction(AnalyticsEvent.APP_PREVIEW.getEventName(), values);
    }

    public void trackSleepMode(boolean onOff, String timeStart, String timeEnd) {
        final Map<String, Object> values = new AnalyticsBuilder()
                .withTheme("sleepMode")
                .withPage("sleep-mode-settings")
                .withButtonClick("back")
                .withTimerSet(onOff, timeStart, timeEnd)
                .getValues();
        trackAction(AnalyticsEvent.SLEEP_MODE.getEventName(), values);
    }

    public void trackSelectedAvatar(boolean sleep) {
        final Map<String, Object> values = new AnalyticsBuilder()
                .withTheme("sleepMode")
                .withPage("select-profile")
                .withButtonClick("avatar")
                .withSleepingAvatar(sleep)
                .getValues();
        trackAction(AnalyticsEvent.SELECTED_AVATAR.getEventName(), values);
    }

    public void trackParentSignInWarning() {
        // Goes through trackError, so it is dropped until a visitor id is set.
        trackError("warning:unable_to_sign_in_parents_area");
    }

    public void trackPlayNextDismissed(PlayerItem item) {
        // Carries the online flag but no page name, durations or play origin, unlike the playback
        // events.
        final Map<String, Object> values = new PlayerEventBuilder(item)
                .withVideoTitle()
                .withAutoPlay()
                .withSeasonNumber()
                .withEpisodeNumber()
                .withPlayAutoFlag(false)
                .withContentTitle()
                .withOnline(session.isOnline())
                .getValues();
        trackAction(AnalyticsEvent.PLAY_NEXT_DISMISSED.getEventName(), values);
    }
}
