/*
 * Holds one instance each of several screen models, all created when PlayerState is made and
 * returned by getters that always give the same object. Screens that share a PlayerState talk
 * through these objects; the fields are final and are never replaced, so everything a screen
 * writes to one is seen by every other holder.
 */
package com.welravel.skykids.common.di;

import com.welravel.skykids.home.HomeState;
import com.welravel.skykids.preview.AppPreviewScreenModel;
import com.welravel.skykids.shows.ShowEvents;

/**
 * App-wide event holders shared by the screens, one of each for the life of the application: the
 * home screen's state, and the show page's events (so the show page and the player see the same
 * show).
 */
public class PlayerState {

    /**
     * Created with the holder, so none of the getters returns null.
     */
    private final HomeState homeState = new HomeState();
    private final ShowEvents showEvents = new ShowEvents();

    public ShowEvents showEvents() {
        return showEvents;
    }

    public HomeState homeState() {
        return homeState;
    }

    // The app preview screen's model, shared by its grown-ups part and its video.
    private final AppPreviewScreenModel previewModel = new AppPreviewScreenModel();

    public AppPreviewScreenModel previewModel() {
        return previewModel;
    }

    // The persona picker's shared state, read by the picker screen and its persona lists.
    private final com.welravel.skykids.persona.picker.PersonaPickerViewModel personaPicker =
        new com.welravel.skykids.persona.picker.PersonaPickerViewModel();

    public com.welravel.skykids.persona.picker.PersonaPickerViewModel personaPickerViewModel() {
        return personaPicker;
    }

    // The phone home's navigation bus, shared by its tabs and screens.
    private final com.welravel.skykids.home.phone.NavigationModel navigationModel = new com.welravel.skykids.home.phone.NavigationModel();

    /**
     * Returns the NavigationModel field under the name navigator.
     */
    public com.welravel.skykids.home.phone.NavigationModel navigator() {
        return navigationModel;
    }

    // The phone player's model, shared by the player screen and its controls (button, seek bar,
    // footer, controls layer).
    private final com.welravel.skykids.videoplayer.VideoPlayerViewModel videoPlayerViewModel =
        new com.welravel.skykids.videoplayer.VideoPlayerViewModel();

    public com.welravel.skykids.videoplayer.VideoPlayerViewModel videoPlayerViewModel() {
        return videoPlayerViewModel;
    }
}
