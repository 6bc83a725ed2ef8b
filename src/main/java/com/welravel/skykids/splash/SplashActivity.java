/*
 * Splash screen that hosts the splash presenter and carries out its navigation requests. onCreate
 * reads the launch action and destination extra, builds the presenter, and feeds the launching
 * intent into the deep-link subject. Lifecycle callbacks are forwarded to the presenter. Screens
 * opened for a result report back through onActivityResult, where each request code maps to one
 * presenter call on success and another for any other result. In debug builds, on a clean home
 * launch, a splash video plays; its resolution is chosen once the view has been laid out, with a
 * fallback to the low-res file on a playback error.
 */
package com.welravel.skykids.splash;

import kotlin.Unit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.avatar.picker.BuddyPicker;
import com.welravel.skykids.avatar.picker.BuddyPickerActivity;
import com.welravel.skykids.common.drm.DrmService;
import com.welravel.skykids.common.error.ErrorDialogFactory;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.extensions.ResourceExtensionsKt;
import com.welravel.skykids.entitlement.EntitlementFailureActivity;
import com.welravel.skykids.home.phone.HomeActivity;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.parents.EditPersonasActivity;
import com.welravel.skykids.parents.ParentsAreaActivity;
import com.welravel.skykids.permissions.PermissionsActivity;
import com.welravel.skykids.persona.PersonaEditMode;
import com.welravel.skykids.persona.SetupPersonaActivityV2;
import com.welravel.skykids.persona.picker.PersonaPicker;
import com.welravel.skykids.persona.picker.PersonaPickerActivity;
import com.welravel.skykids.preview.AppPreviewActivity;
import com.welravel.skykids.widget.SkyDialog;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class SplashActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener, SplashPresenter.SplashView {
    /**
     * Intent extra key holding a Destination, read back in onCreate.
     */
    private static final String EXTRA_DESTINATION = "EXTRA_DESTINATION";
    /**
     * Holds the latest deep link. loadContent hands it to the presenter, and because it replays
     * the last value, a link that arrives before the presenter subscribes is still delivered.
     */
    private final BehaviorSubject<ContentEmitter> deepLinkSubject = BehaviorSubject.create();

    /**
     * True on phone layouts; it picks the orientation and which home and profile screens open.
     */
    @BindBool(R.bool.phone)
    boolean phone;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.video)
    VideoView videoView;

    private SplashPresenter presenter;
    private String videoPath;

    public enum Destination {
        HOME,
        PARENTS_AREA,
        PROFILE_PICKER
    }

    public enum LaunchMode {
        CLEAN,
        CACHED
    }

    public static Intent createIntent(Context context, Destination destination) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(EXTRA_DESTINATION, destination);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setTitle(R.string.splash_screen_loading_accessibility);
        ButterKnife.bind(this);

        // The orientation follows the sensor but is locked to portrait on phones and landscape
        // elsewhere.
        setRequestedOrientation(phone ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // A launcher start (ACTION_MAIN) counts as CLEAN; any other action, deep links included,
        // counts as CACHED.
        LaunchMode launchMode = Intent.ACTION_MAIN.equals(getIntent().getAction()) ?
                LaunchMode.CLEAN :
                LaunchMode.CACHED;
        Destination destination = (Destination) getIntent().getSerializableExtra(EXTRA_DESTINATION);

        // With no extra, as on a launcher start, the destination is HOME.
        if (destination == null) {
            destination = Destination.HOME;
        }

        presenter = SkyKidsApplication.from(this)
                .getScreenManager()
                .createSplashPresenter(this, launchMode, destination);
        // Sends the launching intent through the same deep-link path as later intents, so a link
        // that started the activity is published too.
        onNewIntent(getIntent());

        // The video splash only runs in debug builds on a clean home launch; otherwise just the
        // progress bar shows.
        if (presenter.isCleanHome() && SkyKidsApplication.isDebug()) {
            startVideoSplash();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only ACTION_VIEW intents carry a deep link. The url, headerKey and headerVal query
        // parameters are passed on as given, and any missing one arrives as null.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final Uri intentData = intent.getData();
            deepLinkSubject.onNext(new ContentEmitter(
                    intentData.getQueryParameter("url"),
                    intentData.getQueryParameter("headerKey"),
                    intentData.getQueryParameter("headerVal")
            ));
        }
    }

    private void startVideoSplash() {
        // The video path depends on the view's measured size, which is only known after layout, so
        // it is set in onGlobalLayout.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        progressBar.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        playWhenPrepared(videoView, mediaPlayer -> videoView.start());
        // When playback ends, the progress bar fades in from fully transparent.
        videoView.setOnCompletionListener(mediaPlayer -> {
            progressBar.setVisibility(View.VISIBLE);

            progressBar.setAlpha(0f);
            progressBar.animate().alpha(1f);
        });

        // Returning true reports the error as handled. A failure of the high-res file retries once
        // with the low-res one.
        videoView.setOnErrorListener((mediaPlayer, i, i1) -> {
            if (ResourceExtensionsKt.getRawResourceUri(getResources(), this, R.raw.splashscreen_2048x1536).equals(videoPath)) {
                // Fall back to the low-res video when the high-res one fails to play
                videoPath = ResourceExtensionsKt.getRawResourceUri(getResources(), this, R.raw.splashscreen_1024x768);
                videoView.setVideoPath(videoPath);
            } else {
                // Any other failing path, including the low-res retry, just hides the video.
                videoView.setVisibility(View.GONE);
            }
            return  true;
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper before onCreate inflates any
        // views.
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle collection through Config is paired: started here and paused in onPause.
        presenter.onLifecycleStart();
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onLifecycleStop();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity itself.
        presenter.onLifecycleDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning child screen ends the splash video.
        videoView.setVisibility(View.GONE);

        switch (requestCode) {
            // Result of showHome: success continues with the created persona, and anything else
            // exits the splash.
            case 1:
                if (resultCode == RESULT_OK) {
                    presenter.proceedWithPersona(SetupPersonaActivityV2.getPersonaOperationFromIntent(data).getPersona());
                } else {
                    presenter.exitSplash();
                }
                break;
            // Result of openPersonaSelector: success refreshes personas, and anything else goes
            // back to the first-run flow.
            case 2:
                if (resultCode == RESULT_OK) {
                    presenter.refreshPersonas();
                } else {
                    presenter.onFirstRun();
                }
                break;
            // Result of showPersonaPicker: the picked persona's home opens; otherwise the
            // presenter is asked to close.
            case 3:
                if (resultCode == RESULT_OK) {
                    presenter.openPersonaHome(PersonaPickerActivity.getPersona(data));
                } else {
                    presenter.onCloseRequested();
                }
                break;
            // Result of openPersonaParentHome, the buddy picker.
            case 4:
                if (resultCode == RESULT_OK) {
                    presenter.reloadPersonas();
                } else {
                    presenter.onExit();
                }
                break;
            // Result of openPersonaKidsHome, the permissions screen.
            case 5:
                if (resultCode == RESULT_OK) {
                    presenter.selectPersona(PermissionsActivity.getPersona(data));
                } else {
                    presenter.closeSplash();
                }
                break;
            // Result of showLogin: only a cancel finishes the splash. Request codes not listed
            // here are ignored.
            case 6:
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void openPersonaHome(Persona persona) {
        // The phone home screen takes no persona, while the tablet one is given it. Finishing
        // keeps the splash off the back stack.
        if (phone) {
            startActivity(HomeActivity.newIntent(this));
        } else {
            startActivity(com.welravel.skykids.home.HomeActivity.newIntent(this, persona));
        }
        finish();
    }

    @Override
    public void showPersonaPicker(PersonaPicker.PickerMode mode, PersonaPicker.PickerButton... buttons) {
        // No persona is passed; the picked one comes back under request code 3.
        Intent intent = PersonaPickerActivity.getStartIntent(this, null, mode, buttons);
        startActivityForResult(intent, 3);
    }

    @Override
    public void showHome() {
        // Opens first-persona setup in CreateFirst mode, with the result handled under request
        // code 1.
        Intent intent = SetupPersonaActivityV2.getStartIntent(this, PersonaEditMode.CreateFirst.INSTANCE);
        startActivityForResult(intent, 1);
    }


    @Override
    public void openPersonaSelector(Persona persona) {
        Intent intent = EditPersonasActivity.newIntent(this, persona);
        startActivityForResult(intent, 2);
    }

    @Override
    public void hideLoading() {
        // Opens the entitlement-failure screen in place of the splash, which then finishes.
        startActivity(EntitlementFailureActivity.getStartIntent(this));
        finish();
    }

    @Override
    public void openPersonaProfile(Persona persona) {
        if(phone) {
            // Phones get a closeable picker that can edit profiles, and tablets go to the parents
            // area. Neither waits for a result.
            Intent intent = PersonaPickerActivity.getStartIntent(this, persona, PersonaPicker.PickerMode.UNSPECIFIED,
                    PersonaPicker.PickerButton.BLUE_TOOLBAR, PersonaPicker.PickerButton.CLOSEABLE, PersonaPicker.PickerButton.EDITABLE_PROFILES);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, ParentsAreaActivity.class));
        }

        finish();
    }

    @Override
    public void showUpgradeDialog(String reason) {
        String buttonTitle = getString(R.string.force_upgrade_button_title);
        String dialogTitle = getString(R.string.force_upgrade_title);

        // Full-screen dialog whose body is the reason. The button calls onGrownupsRequested, and
        // any dismissal calls the presenter's onDestroyed.
        ErrorDialogFactory.createErrorView(this, SkyDialog.DialogType.FULL_SCREEN, dialog -> {
            dialog.setTitle(dialogTitle);
            dialog.setBody(reason);
            dialog.setPositiveButton(buttonTitle, () -> {
                presenter.onGrownupsRequested();
                return true;
            });
            dialog.setOnDismissListener(dialogInterface -> presenter.onDestroyed());
            return Unit.INSTANCE;
        }).show();

        // Hides the spinner once the dialog is up.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showContent(DrmService drmService) {
        // Initialises the DRM service against this activity.
        drmService.initialize(this);
    }

    @Override
    public void showFirstRunTour() {
        // Restarts the splash with the same intent, so onCreate runs again from scratch.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void openPersonaKidsHome(Persona persona) {
        // The result comes back under request code 5.
        startActivityForResult(PermissionsActivity.getStartIntent(this, persona, false), 5);
    }

    @Override
    public Observable<ContentEmitter> loadContent() {
        // Hands out the deep-link subject itself, so subscribers get the latest ContentEmitter and
        // every later one.
        return deepLinkSubject;
    }

    @Override
    public void onGlobalLayout() {
        // Only needs to run once
        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Either dimension reaching its threshold is enough to pick the 2048x1536 file; otherwise
        // the 1024x768 one is used.
        videoPath = isHighResScreen() ?
                ResourceExtensionsKt.getRawResourceUri(getResources(), this, R.raw.splashscreen_2048x1536) :
                ResourceExtensionsKt.getRawResourceUri(getResources(), this, R.raw.splashscreen_1024x768);
        videoView.setVideoPath(videoPath);
    }

    // Uses the high-res video when the view reaches the configured threshold width or height.
    private boolean isHighResScreen() {
        return videoView.getWidth() >= getResources().getInteger(R.integer.splash_highres_video_threshold_width)
                || videoView.getHeight() >= getResources().getInteger(R.integer.splash_highres_video_threshold_height);
    }


    private void playWhenPrepared(VideoView videoView, MediaPlayer.OnPreparedListener onPreparedListener) {
        // A white background covers the view until the first frame renders. Starting playback is
        // left to the caller's listener, which here calls start().
        videoView.setBackgroundColor(Color.WHITE);

        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    /* Clear the background once the first video frame is rendered. */
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning false leaves the info event unconsumed.
                return false;
            });
            onPreparedListener.onPrepared(mediaPlayer);
        });
    }

    @Override
    public void openGrownupsArea() {
        // Opens this app's store listing, using a manufacturer-specific store scheme or else the
        // market scheme. If no app can handle the intent, the web listing opens instead. The
        // splash always finishes afterwards.
        try {
            if (Build.MANUFACTURER.equals("Amazon")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + getPackageName())));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }

        finish();
    }

    @Override
    public void openPersonaParentHome(Persona persona) {
        // Opens the buddy picker in PICK mode with a back-able exit, with the result handled under
        // request code 4.
        Intent intent = BuddyPickerActivity.getStartIntent(this, persona, BuddyPicker.PickerMode.PICK, false, BuddyPicker.ExitType.BACKABLE);
        startActivityForResult(intent, 4);
    }

    @Override
    public void showLogin() {
        Intent intent = AppPreviewActivity.getStartIntent(this);
        // The result is handled under request code 6, where only a cancel finishes the splash.
        startActivityForResult(intent, 6);
    }

    @Override
    public void show(ErrorModel errorModel) {
        // Full-screen error dialog. The button label comes from the model's action string
        // resource, the button calls onErrorModel, and any dismissal calls onErrorDismissed.
        ErrorDialogFactory.createErrorView(this, errorModel, SkyDialog.DialogType.FULL_SCREEN, dialog -> {
            dialog.setPositiveButton(getResources().getString(errorModel.getAction(SplashActivity.this)), () -> {
                presenter.onErrorModel(errorModel);
                return true;
            });
            dialog.setOnDismissListener(dialogInterface -> presenter.onErrorDismissed());
            return Unit.INSTANCE;
        }).show();
    }
}
