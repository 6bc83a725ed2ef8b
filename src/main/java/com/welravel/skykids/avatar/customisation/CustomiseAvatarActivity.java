/*
 * Screen for choosing an avatar's head, eyes and mouth items from three carousels, then showing a
 * snapshot of the result that can be saved. Through the CustomiseAvatarView methods, the presenter
 * from providePresenter can fill the carousels, lock or unlock controls and switch between editing
 * and snapshot. The activity also exposes Observables for the presenter to consume: button and
 * snapshot clicks, scrolling state, storage permission results and error-dialog dismissals.
 * Carousel centring feeds three PublishSubjects, which are mapped to Head, Eyes or Mouth values by
 * position in the resource lists that initialiseView sets. initialiseView must therefore run
 * before any selection is mapped.
 */
package com.welravel.skykids.avatar.customisation;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorViews;
import com.welravel.skykids.common.error.exception.ErrorRuntimeException;
import com.welravel.skykids.extensions.DeviceUtils;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.avatar.customisation.Eyes;
import com.welravel.skykids.model.avatar.customisation.Head;
import com.welravel.skykids.model.avatar.customisation.Mouth;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.util.AvatarResources;
import com.welravel.skykids.widget.SimpleDialog;
import com.welravel.skykids.widget.SnapshotView;
import com.welravel.skykids.widget.carousel.CarouselView;

import rx.Observable;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CustomiseAvatarActivity extends BaseActivity implements CustomiseAvatarPresenter.CustomiseAvatarView {

    /**
     * Key used by createIntent to store the Persona and by getPersonaExtra to read it back as a
     * Serializable extra.
     */
    private static final String EXTRA_PERSONA = "EXTRA_PERSONA";
    /**
     * Request code sent by showConnectionError and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 0;

    @BindView(R.id.view_background)
    View backgroundView;
    @BindView(R.id.textview_greeting)
    View greetingView;
    @BindView(R.id.root_customise_avatar)
    ViewGroup rootLayout;
    @BindView(R.id.button_confirm_customisation)
    View confirmButton;
    @BindView(R.id.button_snapshot)
    View snapshotButton;
    @BindView(R.id.carouselview_head_accessories)
    CarouselView headCarousel;
    @BindView(R.id.carouselview_eyes)
    CarouselView eyesCarousel;
    @BindView(R.id.carouselview_mouth)
    CarouselView mouthCarousel;
    @BindView(R.id.imageview_customisable_avatar)
    ImageView customisableAvatarImageView;
    @BindView(R.id.progressbar)
    View progressBar;
    @BindView(R.id.view_snapshot)
    SnapshotView snapshotView;
    @BindView(R.id.sleep_mode_overlay_view)
    View sleepModeOverlayView;
    /**
     * Pixel size used for both the centre item width and the minimum item width of every carousel.
     */
    @BindDimen(R.dimen.customise_avatar_carousel_width)
    int customiseAvatarCarouselWidth;

    /**
     * Carries storage permission results to waitForConnection subscribers; once onError is called,
     * the subject emits nothing more.
     */
    private final rx.subjects.PublishSubject<Boolean> permissionResultSubject = rx.subjects.PublishSubject.create();
    /**
     * Fires when the error dialog is clicked or cancelled, and is exposed as swapClicks.
     */
    private final rx.subjects.PublishSubject<Void> dismissSubject = rx.subjects.PublishSubject.create();

    /**
     * Each subject receives the views centred by one carousel's CarouselCentreListener, and the
     * matching selections method maps them to model values.
     */
    private final rx.subjects.PublishSubject<View> headSelectedSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<View> eyesSelectedSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<View> mouthSelectedSubject = rx.subjects.PublishSubject.create();

    /**
     * Set in initialiseView and read by the selection mappers; list index equals carousel
     * position, so each list must stay in the order given to its adapter.
     */
    private List<Integer> headResources;
    private List<Integer> eyesResources;
    private List<Integer> mouthResources;

    @Override
    protected BasePresenter createPresenter() {
        // providePresenter is protected, so a subclass can supply a different presenter.
        return providePresenter();
    }

    public static Intent createIntent(Context context, Persona persona) {
        Intent intent = new Intent(context, CustomiseAvatarActivity.class);
        intent.putExtra(EXTRA_PERSONA, persona);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customise_avatar;
    }

    protected CustomiseAvatarPresenter providePresenter() {
        Intent intent = getIntent();
        Persona persona = getPersonaExtra(intent);
        // The application's screen manager builds the presenter with this activity as its view and
        // the Persona from the intent.
        return SkyKidsApplication.from(this)
                .getScreenManager()
                .createCustomiseAvatarPresenter(this, persona);
    }

    private static Persona getPersonaExtra(Intent intent) {
        // Returns null if the intent has no extra under EXTRA_PERSONA.
        return (Persona) intent.getSerializableExtra(EXTRA_PERSONA);
    }

    @Override
    protected void setUpLifecycleObservers() {
        super.setUpLifecycleObservers();
    }

    @Override
    public void showAvatar(Avatar avatar) {
        customisableAvatarImageView.setImageResource(AvatarResources.getBodyCustomisationDrawable(avatar));
    }

    @Override
    public void initialiseView(Head head, Eyes eyes, Mouth mouth, Avatar avatar, boolean initialCustomisation) {
        // Only an initial customisation reorders the lists; otherwise each list is used exactly as
        // getDrawableResources returns it.
        headResources = initialCustomisation
                ? reorderHeads(Head.getDrawableResources(initialCustomisation), avatar)
                : Head.getDrawableResources(initialCustomisation);
        eyesResources = initialCustomisation
                ? reorderEyes(Eyes.getDrawableResources(initialCustomisation), avatar)
                : Eyes.getDrawableResources(initialCustomisation);
        mouthResources = initialCustomisation
                ? reorderMouths(Mouth.getDrawableResources(initialCustomisation), avatar)
                : Mouth.getDrawableResources(initialCustomisation);

        // Each carousel starts at the index of the current item's resource (-1 if the list lacks
        // it), and its top offset comes from AvatarResources for this avatar.
        setUpCarousel(headResources, headCarousel,
                new CarouselCentreListener(headSelectedSubject), headResources.indexOf(head.getDrawableResource()), AvatarResources.getHeadOffsetY(getResources(), avatar));
        setUpCarousel(eyesResources, eyesCarousel,
                new CarouselCentreListener(eyesSelectedSubject), eyesResources.indexOf(eyes.getDrawableResource()), AvatarResources.getEyesOffsetY(getResources(), avatar));
        setUpCarousel(mouthResources, mouthCarousel,
                new CarouselCentreListener(mouthSelectedSubject), mouthResources.indexOf(mouth.getDrawableResource()), AvatarResources.getMouthOffsetY(getResources(), avatar));
    }

    // Moves the two festive items so they sit just before the buddy's default item.
    private List<Integer> reorderHeads(List<Integer> headResources, Avatar avatar) {
        int antlers = Head.ANTLERS.getDrawableResource();
        int christmasHat = Head.CHRISTMAS_HAT.getDrawableResource();
        // Boxing with Integer.valueOf makes List.remove(Object) remove the value; a bare int would
        // call remove(int) and delete by index.
        headResources.remove(Integer.valueOf(antlers));
        headResources.remove(Integer.valueOf(christmasHat));

        int buddyDefaultHead = avatar.getBuddy().getDefaultCustomisations().getHead().getDrawableResource();
        // The index is taken after the removals, so the pair lands just before the default. For
        // example, [A, antlers, B, hat, D] with default D becomes [A, B, D], index 2, then [A, B,
        // antlers, hat, D]. If the default is absent, indexOf gives -1 and addAll throws
        // IndexOutOfBoundsException.
        int buddyDefaultHeadPosition = headResources.indexOf(buddyDefaultHead);
        headResources.addAll(buddyDefaultHeadPosition, Arrays.asList(antlers, christmasHat));
        return headResources;
    }

    /**
     * Same scheme as reorderHeads, placing the two eye items just before the buddy's default eyes.
     */
    private List<Integer> reorderEyes(List<Integer> eyesResources, Avatar avatar) {
        int redNoseEyes = Eyes.RED_NOSE_EYES.getDrawableResource();
        int fluffyEyes = Eyes.FLUFFY_EYES.getDrawableResource();
        eyesResources.remove(Integer.valueOf(redNoseEyes));
        eyesResources.remove(Integer.valueOf(fluffyEyes));

        int buddyDefaultEyes = avatar.getBuddy().getDefaultCustomisations().getEyes().getDrawableResource();
        int buddyDefaultEyesPosition = eyesResources.indexOf(buddyDefaultEyes);
        eyesResources.addAll(buddyDefaultEyesPosition, Arrays.asList(redNoseEyes, fluffyEyes));
        return eyesResources;
    }

    /**
     * Same scheme as reorderHeads, placing the two mouth items just before the buddy's default
     * mouth.
     */
    private List<Integer> reorderMouths(List<Integer> mouthResources, Avatar avatar) {
        int christmasMouth = Mouth.CHRISTMAS_MOUTH.getDrawableResource();
        int christmasBeard = Mouth.CHRISTMAS_BEARD.getDrawableResource();
        mouthResources.remove(Integer.valueOf(christmasMouth));
        mouthResources.remove(Integer.valueOf(christmasBeard));

        int buddyDefaultMouth = avatar.getBuddy().getDefaultCustomisations().getMouth().getDrawableResource();
        int buddyDefaultMouthPosition = mouthResources.indexOf(buddyDefaultMouth);
        mouthResources.addAll(buddyDefaultMouthPosition, Arrays.asList(christmasMouth, christmasBeard));
        return mouthResources;
    }

    @Override
    public void dismiss() {
        // Only shows the progress bar; the activity stays open.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE rather than GONE keeps the bar's layout space.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void unlockSwapButton() {
        // The swap methods drive the confirm button's enabled state.
        confirmButton.setEnabled(true);
    }

    @Override
    public void lockSwapButton() {
        confirmButton.setEnabled(false);
    }

    @Override
    public void unlockCustomiseButton() {
        // The customise methods drive the snapshot button, fading it to 0.1 alpha while it cannot
        // be clicked.
        snapshotButton.setClickable(true);
        snapshotButton.setAlpha(1.0F);
    }

    @Override
    public void lockCustomiseButton() {
        snapshotButton.setClickable(false);
        snapshotButton.setAlpha(0.1F);
    }

    @Override
    public void unlockCloseButton() {
        // Re-enables all three carousels and restores full opacity to them and the avatar image;
        // lockCloseButton does the exact reverse.
        headCarousel.setCarouselEnabled(true);
        headCarousel.setAlpha(1.0F);
        eyesCarousel.setCarouselEnabled(true);
        eyesCarousel.setAlpha(1.0F);
        mouthCarousel.setCarouselEnabled(true);
        mouthCarousel.setAlpha(1.0F);

        customisableAvatarImageView.setAlpha(1.0F);
    }

    @Override
    public void lockCloseButton() {
        headCarousel.setCarouselEnabled(false);
        headCarousel.setAlpha(0.1F);
        eyesCarousel.setCarouselEnabled(false);
        eyesCarousel.setAlpha(0.1F);
        mouthCarousel.setCarouselEnabled(false);
        mouthCarousel.setAlpha(0.1F);

        customisableAvatarImageView.setAlpha(0.1F);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Changes clickability only, leaving the confirm button's enabled state and look
        // untouched.
        confirmButton.setClickable(enabled);
    }

    @Override
    public void setCloseEnabled(boolean enabled) {
        // Changes the snapshot button's clickability only; its alpha is managed by the customise
        // methods.
        snapshotButton.setClickable(enabled);
    }

    @Override
    public void revertCustomisations() {
        // Only moves the snapshot view to its next background colour.
        snapshotView.advanceBackgroundColor();
    }

    @Override
    public void showDiscardPrompt() {
        // Leaves snapshot mode: hides the snapshot, unlocks the carousels and reverses each
        // visibility change that showCustomisations makes.
        snapshotView.hide();

        unlockCloseButton();

        confirmButton.setVisibility(View.VISIBLE);
        greetingView.setVisibility(View.VISIBLE);
        snapshotButton.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showCustomisations(Avatar avatar, Head head, Eyes eyes, Mouth mouth) {
        snapshotView.setAvatar(avatar, head, eyes, mouth);
        // Bringing the background forward first and the snapshot second puts the snapshot on top,
        // with both above the editing controls.
        backgroundView.bringToFront();
        snapshotView.bringToFront();
        snapshotView.show();
        lockCloseButton();

        confirmButton.setVisibility(View.INVISIBLE);
        greetingView.setVisibility(View.INVISIBLE);
        snapshotButton.setVisibility(View.INVISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
    }

    @Override
    public void saveAvatar() throws IOException {
        Intent intent = getIntent();
        Persona persona = getPersonaExtra(intent);

        // The persona's name is passed to the snapshot save, and any IOException goes to the
        // caller.
        snapshotView.saveSnapshot(persona.getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request is handled; an empty grantResults array emits nothing, so
        // waitForConnection subscribers keep waiting.
        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            if (grantResults.length > 0) {
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // A denial still arrives as false while the rationale can be shown. A denial with
                // the dialog suppressed becomes an error, which ends the subject, so later results
                // are never delivered.
                if (granted || ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                    permissionResultSubject.onNext(granted);
                } else {
                    permissionResultSubject.onError(new ErrorRuntimeException("Unable to request write permission because user chose to not show the dialog again"));
                }
            }
        }
    }

    @Override
    public void showSaved() {
        snapshotView.showSavedMessage();
    }

    @Override
    public boolean isConnected() {
        // Reports whether WRITE_EXTERNAL_STORAGE is granted; no network state is checked.
        return ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void showConnectionError() {
        // Asks for storage permission; the answer reaches waitForConnection through
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_STORAGE);
    }

    @Override
    public void onPersonaSaved() {
        // The caller receives RESULT_OK before the activity closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setAwake(boolean awake) {
        // While asleep, these views and all their descendants are hidden from accessibility
        // services.
        int importantForAccessibility = awake
                ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;

        backgroundView.setImportantForAccessibility(importantForAccessibility);
        rootLayout.setImportantForAccessibility(importantForAccessibility);
        snapshotView.setImportantForAccessibility(importantForAccessibility);
    }

    @Override
    public boolean hasUnsavedChanges() {
        // True exactly when the sleep mode overlay is visible.
        return sleepModeOverlayView.getVisibility() == View.VISIBLE;
    }

    @Override
    public Observable<Boolean> waitForConnection() {
        // asObservable hides the subject, so subscribers cannot push values into it.
        return permissionResultSubject.asObservable();
    }

    private void setUpCarousel(List<Integer> itemResources,
                               CarouselView carouselView, CarouselCentreListener carouselListener,
                               int startPosition, int startOffset) {
        // setItems keeps the same list object, so the adapter and the selection mapper index one
        // shared list.
        CustomiseAvatarAdapter adapter = new CustomiseAvatarAdapter();
        adapter.setItems(itemResources);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) carouselView.getLayoutParams();
        // The top margin is the offset scaled by screen density and truncated to int, so an offset
        // of 12 at density 2.0 gives 24 px. The other margins are kept, and the cast requires
        // FrameLayout params.
        params.setMargins(params.leftMargin, (int) (startOffset * DeviceUtils.getDensity(this)),
                params.rightMargin, params.bottomMargin);

        carouselView.setCarouselListener(carouselListener);
        carouselView.setInitialPosition(startPosition);
        carouselView.setCentreItemWidth(customiseAvatarCarouselWidth);
        carouselView.setMinimumItemWidth(customiseAvatarCarouselWidth);
        carouselView.setAdapter(adapter);
    }

    @Override
    public Observable<Head> headSelections() {
        // Mapping runs on each emission: the centred view gives a carousel position, the position
        // gives a resource from headResources, and Head.find turns it into a Head.
        return headSelectedSubject.map(
                view -> Head.find(headResources.get(headCarousel.positionOf(view)))
        );
    }

    @Override
    public Observable<Eyes> eyesSelections() {
        return eyesSelectedSubject.map(
                view -> Eyes.find(eyesResources.get(eyesCarousel.positionOf(view)))
        );
    }

    @Override
    public Observable<Mouth> mouthSelections() {
        return mouthSelectedSubject.map(
                view -> Mouth.find(mouthResources.get(mouthCarousel.positionOf(view)))
        );
    }

    @Override
    public Observable<Boolean> headLoading() {
        // Each loading stream is its carousel's scrolling state changes.
        return headCarousel.scrollingChanges();
    }

    @Override
    public Observable<Boolean> eyesLoading() {
        return eyesCarousel.scrollingChanges();
    }

    @Override
    public Observable<Boolean> mouthLoading() {
        return mouthCarousel.scrollingChanges();
    }

    @Override
    public Observable<Void> confirmClicks() {
        // Confirm clicks are debounced, while resetClicks below passes every snapshot button click
        // straight through via RxBinding.
        return Debouncer.debounceClicks(confirmButton);
    }

    @Override
    public Observable<Void> resetClicks() {
        return com.jakewharton.rxbinding.view.RxView.clicks(snapshotButton);
    }

    @Override
    public Observable<Void> backClicks() {
        return snapshotView.backgroundButtonClicks();
    }

    @Override
    public Observable<Void> saveClicks() {
        return snapshotView.saveButtonClicks();
    }

    @Override
    public Observable<Void> closeClicks() {
        return snapshotView.closeButtonClicks();
    }

    @Override
    public Observable<Void> swapClicks() {
        // Emits when the error dialog from show is clicked or cancelled.
        return dismissSubject.asObservable();
    }

    @Override
    public void show(ErrorModel errorModel) {
        // Clicking and cancelling both push one null Void into dismissSubject.
        ErrorViews.buildErrorView(this, errorModel, SimpleDialog.Style.KIDS_MODAL)
                .setOnClickListener(view -> dismissSubject.onNext((Void) null))
                .setOnCancelListener(dialog -> dismissSubject.onNext((Void) null))
                .build()
                .show();
    }

    /**
     * Sends both the first centring and later centrings to the same subject, so the starting item
     * is emitted as a selection too; clicks on the centre view are ignored.
     */
    private class CarouselCentreListener implements CarouselView.CarouselListener {

        private final rx.subjects.Subject<View, View> subject;

        CarouselCentreListener(rx.subjects.Subject<View, View> subject) {
            this.subject = subject;
        }

        @Override
        public void onFirstViewCentred(View view) {
            subject.onNext(view);
        }

        @Override
        public void onViewCentred(View view) {
            subject.onNext(view);
        }

        @Override
        public void onCentreViewClicked(View view) {
            // Not used here...
        }
    }
}
