/*
 * Activity implementing BuddyWorldView. It shows the active persona's name, avatar and
 * customisations, exposes close, swap and customise clicks as Observables for BuddyWorldPresenter,
 * and launches the buddy picker or customise screen for a result. The entry point and a background
 * colour travel in the start Intent. For PEEK_A_BOO the system transition is suppressed and the
 * screen animates itself: after the first layout it fades the background and slides four
 * spring-driven view groups up from below, and on dismiss it reverses both before finishing. A
 * RESULT_OK from either child screen makes the next showPersona use the updated title and a new
 * background tint.
 */
package com.welravel.skykids.avatar.world;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.avatar.customisation.CustomiseAvatarActivity;
import com.welravel.skykids.avatar.picker.BuddyPickerActivity;
import com.welravel.skykids.avatar.picker.BuddyPickerPresenter;
import com.welravel.skykids.avatar.world.BuddyWorldPresenter.AvatarWorldEntryPoint;
import com.welravel.skykids.avatar.world.BuddyWorldPresenter.BuddyWorldView;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.util.AvatarResources;
import com.welravel.skykids.widget.CustomisedAvatarView;
import com.welravel.skykids.widget.button.GlassButtonWithText;

import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class AvatarWorldActivity extends BaseActivity implements BuddyWorldView {

    /**
     * Intent extra keys: the entry point is stored as a Serializable and the colour as an int.
     */
    private static final String EXTRA_ENTRY_POINT = "EXTRA_ENTRY_POINT";
    private static final String EXTRA_BACKGROUND_COLOUR = "EXTRA_BACKGROUND_COLOUR";

    @BindView(R.id.button_avatar_world_close)
    View closeButton;
    @BindView(R.id.textview_avatar_world_title)
    TextView avatarWorldTitle;
    @BindView(R.id.button_swap_avatar)
    GlassButtonWithText swapAvatarButton;
    @BindView(R.id.button_customise_avatar)
    GlassButtonWithText customiseAvatarButton;
    @BindView(R.id.customised_avatar)
    CustomisedAvatarView customisedAvatarView;
    @BindView(R.id.avatar_world_customised_avatar_background)
    ImageView customisedAvatarBackground;
    @BindView(R.id.avatar_world_customised_avatar_background_gradient)
    ImageView customisedAvatarBackgroundGradient;
    @BindView(R.id.avatar_world_background)
    View avatarWorldBackground;
    @BindView(R.id.linear_layout_avatar_world)
    LinearLayout avatarWorldLinearLayout;
    @BindView(R.id.sleep_mode_overlay_view)
    View sleepModeOverlayView;

    /**
     * Both are set by onActivityResult and read by showPersona. colourFilterPending starts true so
     * the first showPersona tints the background, and it is cleared after each tint.
     */
    private boolean titleUpdated = false;
    private boolean colourFilterPending = true;

    /**
     * Set when animateOut begins. Pending staggered in-animations check it so they don't pull
     * views back up during the exit.
     */
    private boolean exiting = false;

    /**
     * Created only for the PEEK_A_BOO entry point, once layout is done. Each spring's value is
     * used directly as the translationY of its views.
     */
    private Spring closeButtonSpring;
    private Spring titleSpring;
    private Spring buttonsSpring;



    private Spring avatarSpring;

    @Override
    protected BasePresenter createPresenter() {
        return buildComponent();
    }

    /**
     * Builds the launch Intent. PEEK_A_BOO also gets FLAG_ACTIVITY_NO_ANIMATION because this
     * activity runs its own entry animation.
     */
    public static Intent getStartIntent(Context context,
                                        AvatarWorldEntryPoint screenType,
                                        int colour) {

        Intent intent = new Intent(context, AvatarWorldActivity.class);
        intent.putExtra(EXTRA_ENTRY_POINT, screenType);
        intent.putExtra(EXTRA_BACKGROUND_COLOUR, colour);

        if(screenType == AvatarWorldEntryPoint.PEEK_A_BOO) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        return intent;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_avatar_world;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Waits for the first global layout so the background's height is known. The listener
        // removes itself at once, so springs are created and animated only once per start.
        if (getEntryPoint(getIntent()) == AvatarWorldEntryPoint.PEEK_A_BOO) {
            avatarWorldBackground.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            avatarWorldBackground.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                            createSprings(avatarWorldBackground.getHeight());
                            animateIn();
                        }
                    });
        }
    }

    /**
     * All four springs start at the given height, which places every animated view that many
     * pixels below its laid-out position.
     */
    private void createSprings(int height) {
        SpringSystem s = SpringSystem.create();
        closeButtonSpring = createSpring(s, new View[] {closeButton}, height);
        titleSpring = createSpring(s, new View[] {avatarWorldTitle}, height);
        buttonsSpring = createSpring(s, new View[] {swapAvatarButton, customiseAvatarButton}, height);
        avatarSpring = createSpring(
                s, new View[] {customisedAvatarBackground, customisedAvatarBackgroundGradient,
                        customisedAvatarView}, height);
    }

    private void animateIn() {
        int backgroundColor = getBackgroundColour(getIntent());
        ObjectAnimator anim = ObjectAnimator.ofObject(avatarWorldBackground, "backgroundColor",
                new ArgbEvaluator(), backgroundColor, -1);
        anim.setDuration(500);
        anim.start();
        animateSpringIn(closeButtonSpring, 0);
        animateSpringIn(titleSpring, 1);
        animateSpringIn(buttonsSpring, 2);
        animateSpringIn(avatarSpring, 3);
    }
    /**
     * Delays each spring by order times 150 ms, so orders 0 to 3 start at 0, 150, 300 and 450 ms:
     * close button, title, buttons, then avatar. Setting the end value to 0 slides the views to
     * their laid-out positions.
     */
    private void animateSpringIn(Spring spring, int order) {
        avatarWorldBackground.postDelayed(() -> {
            if(!exiting) {
                spring.setEndValue(0.0);
            }
        }, order * 150);
    }

    /**
     * Reverses animateIn: the background fades back to the Intent colour and every spring heads
     * for the background's height. onComplete runs from a spring update only when every view's top
     * plus the updating spring's value has reached bottom.
     */
    private void animateOut(Runnable onComplete) {
        int backgroundColor = getBackgroundColour(getIntent());
        ObjectAnimator anim = ObjectAnimator.ofObject(avatarWorldBackground, "backgroundColor",
                new ArgbEvaluator(), -1, backgroundColor);
        anim.setDuration(500);
        anim.start();

        final int bottom = avatarWorldBackground.getHeight();
        View[] views = new View[] {
                closeButton, avatarWorldTitle, swapAvatarButton, customiseAvatarButton,
                customisedAvatarBackground, customisedAvatarBackgroundGradient, customisedAvatarView
        };
        SimpleSpringListener listener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                for (View view : views) {
                    if (isAboveLimit(view, spring.getCurrentValue(), bottom)) {
                        return;
                    }
                }
                onComplete.run();
            }
        };

        // exiting is set before the springs move, so any delayed in-animation that hasn't run yet
        // is skipped.
        exiting = true;
        closeButtonSpring.addListener(listener).setEndValue(bottom);
        titleSpring.addListener(listener).setEndValue(bottom);
        buttonsSpring.addListener(listener).setEndValue(bottom);
        avatarSpring.addListener(listener).setEndValue(bottom);
    }

    /**
     * True while the view's translated top is still above the limit. For example, top 100 and
     * spring 500 against bottom 800 gives 600 < 800, so the exit keeps waiting.
     */
    private boolean isAboveLimit(View view, double springValue, float bottom) {
        return view.getTop() + springValue < bottom;
    }

    /**
     * The listener copies the spring's current value into the translationY of every target view,
     * so one spring moves a whole group together.
     */
    private Spring createSpring(SpringSystem springSystem, final View[] targetViews, int startHeight) {
        return springSystem.createSpring()
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        for (View view : targetViews) {
                            view.setTranslationY((float) spring.getCurrentValue());
                        }
                    }
                })
                .setCurrentValue(startHeight);
    }

    protected BuddyWorldPresenter buildComponent() {
        return SkyKidsApplication.from(this)
                .getScreenManager()
                .buddyWorldPresenter(this);
    }

    private AvatarWorldEntryPoint getEntryPoint(Intent intent) {
        // Yields null when the extra is absent.
        return (AvatarWorldEntryPoint) intent.getSerializableExtra(EXTRA_ENTRY_POINT);
    }

    private int getBackgroundColour(Intent intent) {
        // Falls back to 0 when no colour extra was passed.
        return intent.getIntExtra(EXTRA_BACKGROUND_COLOUR, 0);
    }

    // BuddyWorldView methods

    @Override
    public void showPersona(Persona persona) {
        // After a child screen returned RESULT_OK, titleUpdated switches to the updated title
        // string; the persona name is passed as the format argument.
        avatarWorldTitle.setText(getString(
                titleUpdated ? R.string.buddy_world_title_updated : R.string.buddy_world_title,
                persona.getName()));

        swapAvatarButton.setIcon(AvatarResources.getAvatarDrawable(persona.getAvatar()));

        Avatar buddy = persona.getAvatar();
        customisedAvatarView.setCustomisation(buddy, persona.getHead(), persona.getEyes(),
                persona.getMouth());

        // The background is tinted only when a new colour is pending, so repeated showPersona
        // calls keep the same random colour until a child screen reports a change.
        if (colourFilterPending) {
            customisedAvatarBackground.getDrawable().setColorFilter(pickRandomColour(buddy),
                    PorterDuff.Mode.SRC_IN);
            colourFilterPending = false;
        }
    }

    private int pickRandomColour(Avatar avatar) {
        int[] colours = AvatarResources.getBackgroundColours(getResources(), avatar);
        // Math.random is in [0, 1), so the index stays inside the array; for example 4 colours and
        // 0.6 give index 2.
        return colours[(int) (Math.random() * colours.length)];
    }

    @Override
    public void startBuddyPicker(Persona persona) {
        Intent intent = BuddyPickerActivity.getStartIntent(this, persona, BuddyPickerPresenter.PickerMode.SWAP,
                true, BuddyPickerPresenter.ExitType.BACKABLE);
        // Request codes 1 and 2 are the ones onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    @Override
    public void startCustomise(Persona persona) {
        Intent intent = CustomiseAvatarActivity.createIntent(this, persona);
        startActivityForResult(intent, 2);
    }

    @Override
    public void setAccessibilityEnabled(boolean enabled) {
        // NO_HIDE_DESCENDANTS hides each view and its children from accessibility services; the
        // presenter passes false while asleep.
        int value = enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES :
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        customisedAvatarBackgroundGradient.setImportantForAccessibility(value);
        customisedAvatarBackground.setImportantForAccessibility(value);
        avatarWorldLinearLayout.setImportantForAccessibility(value);
        customisedAvatarView.setImportantForAccessibility(value);
        closeButton.setImportantForAccessibility(value);

    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void dismiss() {
        final AvatarWorldEntryPoint entryPoint = getEntryPoint(getIntent());
        // PEEK_A_BOO plays the exit animation first and finishes from its completion callback;
        // CHANNEL_DRAWER finishes at once. Both report RESULT_OK.
        switch (entryPoint) {
            case PEEK_A_BOO:
                animateOut(this::finishWithResult);
                break;
            case CHANNEL_DRAWER:
                finishWithResult();
                break;
        }
    }

    @Override
    public boolean isSleepOverlayVisible() {
        return sleepModeOverlayView.getVisibility() == View.VISIBLE;
    }

    @Override
    public Observable<Void> closeClicks() {
        // Emissions from the base class's sign-in prompt count as close clicks, so the presenter
        // handles both the same way.
        return Observable.merge(RxView.clicks(closeButton),
                super.showSignInPrompt());
    }

    @Override
    public Observable<Void> swapClicks() {
        return RxView.clicks(swapAvatarButton);
    }

    @Override
    public Observable<Void> customiseClicks() {
        return RxView.clicks(customiseAvatarButton);
    }

    @Override protected void onPause() {
        super.onPause();

        AvatarWorldEntryPoint entryPoint = getEntryPoint(getIntent());
        // Suppresses the system transition for PEEK_A_BOO, matching the no-animation launch flag.
        if (entryPoint == AvatarWorldEntryPoint.PEEK_A_BOO) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the picker or customise screen flags the next showPersona call to show
        // the updated title and a new tint.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                titleUpdated = true;
                colourFilterPending = true;
            }
        }
    }
}
