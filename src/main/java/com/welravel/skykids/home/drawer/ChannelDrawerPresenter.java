/*
 * Connects the channel drawer view to home state, persona data, config and tracking. On lifecycle
 * start it pushes the visible channels, the active persona and the info-button setting into the
 * view once. It then subscribes to the view's event streams and to home state, handing each
 * subscription to unsubscribeOnStop. Channel picks flow out to home state, and home state's
 * current channel flows back into the view's highlight, so the two directions meet in homeState.
 */
package com.welravel.skykids.home.drawer;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.analytics.AnalyticsPageEvent;
import com.welravel.skykids.analytics.AnalyticsTracker;
import com.welravel.skykids.common.catalog.ChannelFilter;
import com.welravel.skykids.common.catalog.PersonaRepository2;
import com.welravel.skykids.common.config.ConfigRepository;
import com.welravel.skykids.home.HomeState;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.util.Analytics;

import rx.Observable;

import java.util.List;

public class ChannelDrawerPresenter extends BasePresenter {

    private final DrawerView view;
    private final HomeState homeState;
    private final AnalyticsTracker analyticsTracker;
    private final ChannelFilter channelFilter;
    private final PersonaRepository2 personaProvider;
    private final ConfigRepository settingsProvider;
    /**
     * Receives the drawer opened, drawer closed and buddy-selected calls; it is separate from
     * analyticsTracker, which gets the page event.
     */
    private final Analytics sounds;

    public ChannelDrawerPresenter(DrawerView view, HomeState homeState, AnalyticsTracker analyticsTracker, ChannelFilter channelFilter, PersonaRepository2 personaProvider, ConfigRepository settingsProvider, Analytics sounds) {
        this.view = view;
        this.homeState = homeState;
        this.analyticsTracker = analyticsTracker;
        this.channelFilter = channelFilter;
        this.personaProvider = personaProvider;
        this.settingsProvider = settingsProvider;
        this.sounds = sounds;
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();

        // These values are read only at start; later changes to the visible channels, persona
        // count or config are not observed here. The showPersona flag is whether more than one
        // persona exists.
        view.setChannels(channelFilter.getVisibleChannels());
        view.showPersona(personaProvider.getActivePersona(), personaProvider.hasMultiplePersonas());

        view.setInfoButtonVisible(settingsProvider.getBootstrapConfig().isInfoPageEnabled());

        unsubscribeOnStop(view.channelPickerSelections()
                .subscribe(id -> {
                    view.closeDrawer();
                    // The picked id is compared with the current channel's name, so names serve as
                    // ids. setChannelId runs only when no channel is set or the name differs, so
                    // re-picking the current channel just closes the drawer.
                    if (homeState.getChannel() == null || !homeState.getChannel().getName().equals(id)) {
                        homeState.setChannelId(id);
                    }
                }));

        // Each channel home state emits is reduced to its name, the same string the picker uses as
        // a tile tag, and that tile is highlighted.
        unsubscribeOnStop(homeState.observeChannel()
                .map(Channel::getName)
                .subscribe(view::setChannelSelected));

        // On open, the drawer tracks the event with sounds and asks the view to announce itself
        // for accessibility before refreshing the highlight.
        unsubscribeOnStop(view.openedEvents().subscribe(v -> {
            sounds.trackChannelDrawerOpened();
            view.announceSelection();
            // The selection is only re-applied when a channel is already set when the drawer opens.
            Channel channel = homeState.getChannel();
            if (channel != null) {
                view.setChannelSelected(channel.getName());
            }
        }));

        unsubscribeOnStop(view.closedEvents()
                .subscribe(v -> sounds.trackChannelDrawerClosed()));

        // This is a second, independent subscription to openedEvents; each call builds its own
        // stream, and this one only reports the channel picker page.
        unsubscribeOnStop(view.openedEvents().subscribe(v -> analyticsTracker.trackEvent(AnalyticsPageEvent.CHANNEL_PICKER)));

        // Name clicks are dropped unless more than one persona exists. A passing click reads the
        // active persona twice, once for the buddy that is tracked and once for the persona that
        // is published.
        unsubscribeOnStop(view.profileNameClicks()
                .filter(v -> personaProvider.hasMultiplePersonas())
                .subscribe(v -> {
                    sounds.trackBuddySelected(personaProvider.getActivePersona().getBuddy());
                    view.publishPersona(personaProvider.getActivePersona());
                }));

        // Image clicks are not filtered by persona count; they track the buddy and ask the view to
        // emit a profile selection.
        unsubscribeOnStop(view.profileImageClicks()
                .subscribe(v -> {
                    sounds.trackBuddySelected(personaProvider.getActivePersona().getBuddy());
                    view.onProfileSelected();
                }));

        unsubscribeOnStop(view.infoSectionClicks()
                .subscribe(v -> view.onInfoSelected()));

        // Dragging is off while home state reports visible as true and on when it reports false.
        unsubscribeOnStop(homeState.observeVisible()
                .subscribe(visible -> {
                    view.setDragEnabled(!visible);
                }));
    }

    /**
     * The presenter subscribes to the Observable methods as event sources on each start and calls
     * the void methods as commands in response.
     */
    public interface DrawerView {

        Observable<Void> profileImageClicks();

        void publishPersona(Persona persona);

        void showPersona(Persona persona, boolean showUnderline);

        void setDragEnabled(boolean enplable);

        Observable<Void> infoSectionClicks();

        Observable<String> channelPickerSelections();

        Observable<Void> openedEvents();

        Observable<Void> profileNameClicks();

        Observable<Void> closedEvents();

        void closeDrawer();

        void onProfileSelected();

        void onInfoSelected();

        void announceSelection();

        void setChannelSelected(String currentChannel);

        void setChannels(List<Channel> channels);

        void setInfoButtonVisible(boolean visible);
    }
}
