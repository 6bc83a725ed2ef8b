/*
 * A LinearLayout that draws the pull-down channel drawer and serves as the presenter's DrawerView.
 * The constructor inflates and binds the layout, obtains a DrawerTouchListener and a presenter
 * from the application, and positions the container once the picker is laid out. onAttach starts
 * the presenter and subscribes to the touch listener's state and offset streams and to the wave
 * layout's control-point streams, which move the container, handle and dimmed background while
 * dragging. onDetach stops the presenter and clears those subscriptions, so calls to the two
 * should be paired. Events the presenter forwards are re-emitted through three PublishSubjects for
 * outside subscribers.
 */
package com.welravel.skykids.home.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.util.AvatarResources;
import com.welravel.skykids.widget.wave.WaveLayout;

import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChannelDrawerView extends LinearLayout implements ChannelDrawerPresenter.DrawerView {

    /**
     * These subjects are fed by publishPersona, onProfileSelected and onInfoSelected. A
     * PublishSubject delivers only to subscribers present at the moment of emission, so a late
     * subscriber misses earlier events.
     */
    private final PublishSubject<Persona> personaSubject = PublishSubject.create();
    private final PublishSubject<Void> profileClickSubject = PublishSubject.create();
    private final PublishSubject<Void> infoClickSubject = PublishSubject.create();

    private final ChannelDrawerPresenter presenter;

    /**
     * Holds every subscription made in onAttach, including the current arm-wave timer.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private final DrawerTouchListener dragController;

    @BindView(R.id.viewgroup_channel_drawer)
    View container;

    @BindView(R.id.button_profile_name)
    Button profileNameButton;

    @BindView(R.id.button_info_section)
    Button infoSectionButton;

    @BindView(R.id.button_parent_area_name)
    Button parentAreaNameButton;

    @BindView(R.id.wavelayout_channels_container)
    WaveLayout waveLayout;

    @BindView(R.id.imageview_channel_drawer_handle)
    ImageView handleView;

    @BindView(R.id.imageview_avatar_parent_area)
    ImageView profileImageView;

    @BindView(R.id.imageview_avatar_parent_area_arm)
    ImageView profileArmImageView;

    @BindView(R.id.view_parent_area_background)
    View parentAreaBackgroundView;

    @BindView(R.id.channelpicker)
    ChannelPickerView channelPickerView;

    /**
     * The arm-wave timer; it is replaced each time the drawer settles open.
     */
    private Subscription armAnimationSubscription;
    /**
     * Set in the layout listener. It is the base for the container translation and the divisor for
     * background dimming.
     */
    private float containerHeight;
    private float parentAreaOffset;
    /**
     * Built in showPersona from the current avatar. While it is null, timer ticks do nothing.
     */
    private RotateAnimation armAnimation;

    public ChannelDrawerView(Context context) {
        this(context, null);
    }

    public ChannelDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation and binding must come before any bound field is used below.
        inflate(context, R.layout.view_channel_drawer, this);
        ButterKnife.bind(this);

        dragController = SkyKidsApplication.from(context).getDataManager().createDrawer(context);

        presenter = SkyKidsApplication.from(context).getScreenManager().createChannelDrawerPresenter(this);

        waveLayout.configureControlSprings(3, 1, getResources().getDimensionPixelSize(R.dimen.control_spring_x));

        // The handle's description is the formatted button label and the hint, joined by a comma.
        handleView.setContentDescription(getResources().getString(R.string.general_button_accessibility,
                getResources().getString(R.string.channel_picker_wee_man_accessibility)) + ", "
                + getResources().getString(R.string.channel_picker_wee_man_accessibility_hint));
        handleView.setOnTouchListener(dragController);

        // Runs on every layout change of the picker. Example: a container 800 px tall with the
        // wave's highest control point at 120 gives a translation of -680. The parent background
        // moves a further parentAreaOffset up, where that offset is its own height minus the bar
        // height.
        channelPickerView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            containerHeight = container.getHeight();
            parentAreaOffset = parentAreaBackgroundView.getHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.channel_drawer_bar_height);
            float translation = -containerHeight + waveLayout.getHighestControlPoint();
            container.setTranslationY(translation);
            parentAreaBackgroundView.setTranslationY(translation - parentAreaOffset);

            // The drawer height is handed on only once the picker has a nonzero height, so a pass
            // before measurement never sets a zero height.
            if (channelPickerView.getHeight() != 0) {
                dragController.setDrawerHeight((int) containerHeight);
            }
        });
    }

    @Override
    public Observable<Void> openedEvents() {
        // skip(1) ignores the first state each new subscriber receives, so only later transitions
        // count. The filter keeps OPEN, which is mapped to a null Void.
        return dragController.stateObservable()
                .skip(1)
                .filter(state -> state == DrawerTouchListener.DrawerState.OPEN)
                .map(state -> null);
    }

    @Override
    public Observable<Void> closedEvents() {
        // Same as openedEvents, but this stream keeps CLOSED transitions.
        return dragController.stateObservable()
                .skip(1)
                .filter(state -> state == DrawerTouchListener.DrawerState.CLOSED)
                .map(state -> null);
    }

    @Override
    public void setChannels(List<Channel> channels) {
        channelPickerView.setChannels(channels);
    }

    /**
     * Rebuilds the picker tiles from the last channel list it was given.
     */
    public void reloadChannels() {
        channelPickerView.reloadChannels();
    }

    @Override
    public Observable<Void> profileNameClicks() {
        return Debouncer.debounceClicks(profileNameButton);
    }

    @Override
    public Observable<Void> profileImageClicks() {
        return Debouncer.debounceClicks(profileImageView);
    }

    @Override
    public Observable<Void> infoSectionClicks() {
        return Debouncer.debounceClicks(infoSectionButton);
    }

    /**
     * Starts the presenter first, then subscribes to the drawer and wave streams; onDetach undoes
     * both.
     */
    public void onAttach() {
        presenter.onLifecycleStart();

        // Each control spring the wave layout emits is attached to the touch listener.
        subscriptions.add(waveLayout.getControlSpringSubject()
                .subscribe(dragController::attachDrawerView));

        subscriptions.add(
                dragController.stateObservable()
                        .subscribe(state -> {
                            if (state == DrawerTouchListener.DrawerState.OPEN) {
                                setOnClickListener(view -> Debouncer.debounce(view, v -> {
                                    if (isDrawerOpen()) {
                                        dragController.toggle();
                                    }
                                }));
                            } else {
                                setOnClickListener(null);
                                setClickable(false);
                            }
                        })
        );

        // Uses the same translation formula as the layout listener, driven by the wave's highest
        // control point as it moves.
        subscriptions.add(waveLayout.highestControlPointChanges().subscribe(position -> {
            float translation = -containerHeight + position;
            container.setTranslationY(translation);
            parentAreaBackgroundView.setTranslationY(translation - parentAreaOffset);
        }));

        // Each drag offset redraws the wave, moves the handle by that offset and updates the
        // background dimming.
        subscriptions.add(dragController.offsetObservable()
                .subscribe(offset -> {
                    waveLayout.invalidate();
                    handleView.setTranslationY(offset);
                    updateBackgroundAlpha(offset);
                }));

        // Only settled states are handled here. OPEN restarts the arm timer and CLOSED removes it;
        // CompositeSubscription.remove also unsubscribes. Any other state leaves the timer as it
        // is.
        subscriptions.add(dragController.settledStateObservable()
                .subscribe(state -> {
                    switch (state) {
                        case OPEN:
                            // The earlier timer is removed first so that settling open twice does
                            // not leave two timers running.
                            if (armAnimationSubscription != null) {
                                subscriptions.remove(armAnimationSubscription);
                            }
                            // Wave the avatar's arm every five seconds while the drawer stays open
                            armAnimationSubscription = Observable.interval(0L, 5000L, TimeUnit.MILLISECONDS)
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(v -> {
                                        // The interval ticks on the main thread and replays
                                        // whatever animation showPersona last built.
                                        if (armAnimation != null) {
                                            profileArmImageView.startAnimation(armAnimation);
                                        }
                                    });
                            subscriptions.add(armAnimationSubscription);
                            break;
                        case CLOSED:
                            if (armAnimationSubscription != null) {
                                subscriptions.remove(armAnimationSubscription);
                            }
                            break;
                    }
                }));
    }

    /**
     * clear unsubscribes everything but keeps the composite usable, so a later onAttach can add to
     * it again.
     */
    public void onDetach() {
        presenter.onLifecycleStop();
        subscriptions.clear();
    }

    @Override
    public Observable<String> channelPickerSelections() {
        return channelPickerView.channelSelections();
    }

    public Observable<Void> parentAreaNameClicks() {
        return Debouncer.debounceClicks(parentAreaNameButton);
    }

    public boolean isDrawerOpen() {
        return dragController.getState() == DrawerTouchListener.DrawerState.OPEN;
    }

    @Override
    public void setDragEnabled(boolean enplable) {
        if (enplable) {
            handleView.setOnTouchListener(dragController);
        } else {
            handleView.setOnTouchListener(null);
        }
    }

    @Override
    public void announceSelection() {
        Resources resources = getResources();
        announceForAccessibility(resources.getString(R.string.general_button_accessibility,
                resources.getString(R.string.channel_picker_wee_man_accessibility)));
    }

    @Override
    public void setChannelSelected(String currentChannel) {
        channelPickerView.setChannelSelected(currentChannel);
    }

    @Override
    public void setInfoButtonVisible(boolean visible) {
        infoSectionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void closeDrawer() {
        dragController.close();
    }

    /**
     * Dims the view with black whose alpha shrinks as the drawer is pulled up. Example: with
     * containerHeight 1000, an offset of -250 gives a ratio of 0.25 and an alpha of 0.75 × 178.5 =
     * 133; an offset of -1000 or lower gives 0; any offset of 0 or above gives 178. A
     * containerHeight of 0 makes the ratio infinite, which is clamped to 1, so alpha is 0.
     */
    private void updateBackgroundAlpha(float offset) {
        if (offset < 0) {
            float alpha = Math.max(0f, Math.min(1f, Math.abs(offset) / containerHeight));
            setBackgroundColor(Color.argb((int) ((1 - Math.min(1f, alpha)) * 178.5f), 0, 0, 0));
        } else {
            setBackgroundColor(Color.argb(178, 0, 0, 0));
        }
    }

    @Override
    public void showPersona(Persona persona, boolean underlineName) {
        final Avatar avatar = persona.getAvatar();

        handleView.setImageDrawable(ContextCompat.getDrawable(getContext(), AvatarResources.getWeemanDrawable(avatar)));
        profileImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), AvatarResources.getEntryDrawable(avatar)));
        profileArmImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), AvatarResources.getEntryArmDrawable(avatar)));

        armAnimation = createAvatarAnimation(avatar);

        if (underlineName) {
            SpannableString spanString = new SpannableString(persona.getName());
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            profileNameButton.setText(spanString);
        } else {
            profileNameButton.setText(persona.getName());
        }
    }

    /**
     * Rotates the arm from 0 to 21 degrees about a per-buddy x pivot and a y pivot near the bottom
     * of the arm view. With 83 ms per pass, REVERSE mode and 5 repeats, it plays 6 passes, about
     * 498 ms, and ends back at 0 degrees.
     */
    private RotateAnimation createAvatarAnimation(Avatar avatar) {
        RotateAnimation anim = new RotateAnimation(0, 21,
                Animation.RELATIVE_TO_SELF, armPivotFor(avatar),
                Animation.RELATIVE_TO_SELF, 0.92647f);
        anim.setDuration(83);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(5);
        return anim;
    }

    @Override
    public void publishPersona(Persona persona) {
        // Nothing is delivered if no one is subscribed at this moment.
        personaSubject.onNext(persona);
    }

    @Override
    public void onProfileSelected() {
        profileClickSubject.onNext((Void) null);
    }

    @Override
    public void onInfoSelected() {
        infoClickSubject.onNext((Void) null);
    }

    public Observable<Persona> personaStream() {
        return personaSubject;
    }

    public Observable<Void> infoClicks() {
        return infoClickSubject;
    }

    public Observable<Void> profileClicks() {
        return profileClickSubject;
    }

    /**
     * Returns the horizontal pivot fraction for each buddy; a buddy not listed in the switch
     * throws IllegalStateException.
     */
    private float armPivotFor(Avatar avatar) {
        switch (avatar.getBuddy()) {
            case CHEEKY:
                return 0.69231f;
            case CUTE:
                return 0.71154f;
            case BOUNCY:
                return 0.67308f;
            case GEEK:
                return 0.72115f;
            case COOL:
                return 0.625f;
            case FRIENDLY:
                return 0.61538f;
        }
        throw new IllegalStateException("Unknown avatar: " + avatar);
    }

    /**
     * Returns the handle's laid-out height, which is 0 before layout.
     */
    public int getBuddyHandleHeight() {
        return handleView.getHeight();
    }
}
