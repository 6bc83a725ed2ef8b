/*
 * Parents' settings menu. ParentAreaPresenter, built from the launch-mode extra, subscribes to
 * click streams from four buttons and answers by calling back into this class to open screens or
 * dialogs. Clicks map as follows: observeSetupPin is the sleep mode button (showSetupPin opens
 * SleepModeProfilesActivity), observeChangePin is the permissions button, observeForgotPin is the
 * edit personas button (showForgotPin opens EditPersonasActivity), and observePinPrompt is sign
 * out. The sign-out confirmation dialog relays its Yes choice through signOutConfirmSubject to
 * observeLogout.
 */
package com.welravel.skykids.parents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.permissions.PermissionsActivity;
import com.welravel.skykids.splash.SplashActivity;
import com.welravel.skykids.util.RandomErrorImagePicker;
import com.welravel.skykids.widget.SimpleDialog;
import com.welravel.skykids.widget.button.GlassButtonWithText;

import rx.Observable;
import rx.subjects.PublishSubject;

import com.jakewharton.rxbinding.view.RxView;

/**
 * This is the screen that shows all the parent settings
 */
public class ParentsAreaActivity extends BaseActivity implements ParentAreaPresenter.ParentAreaView {

    /**
     * Key for the ParentAreaMode written by createIntent and read back in createPresenter.
     */
    private static final String EXTRA_START_TYPE = "EXTRA_START_TYPE";

    @BindView(R.id.button_permissions) GlassButtonWithText permissionsButton;
    @BindView(R.id.button_edit_personas) GlassButtonWithText editPersonasButton;
    @BindView(R.id.button_sleepmode) GlassButtonWithText sleepModeButton;
    @BindView(R.id.button_sign_out) GlassButtonWithText signOutButton;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Relay the sign-out dialog's confirm choice and its cancellation as observable events.
     */
    private final PublishSubject<Void> signOutConfirmSubject = PublishSubject.create();
    private final PublishSubject<Void> signOutCancelSubject = PublishSubject.create();

    /**
     * The mode travels as a Serializable extra; if it is missing, createPresenter passes null on
     * to the presenter.
     */
    public static Intent createIntent(Context context, ParentAreaPresenter.ParentAreaMode parentAreaMode) {
        Intent intent = new Intent(context, ParentsAreaActivity.class);
        intent.putExtra(EXTRA_START_TYPE, parentAreaMode);
        return intent;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_parents_area;
    }

    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    protected ParentAreaPresenter createPresenter() {
        ParentAreaPresenter.ParentAreaMode parentAreaMode = (ParentAreaPresenter.ParentAreaMode) getIntent().getSerializableExtra(EXTRA_START_TYPE);
        return SkyKidsApplication.from(this).getScreenManager().createParentAreaPresenter(this, parentAreaMode);
    }

    @Override protected void setUpLifecycleObservers() {
        super.setUpLifecycleObservers();

        setSupportActionBar(toolbar);
        // An empty title leaves only the up arrow on the toolbar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Keep the sleep mode button out of accessibility
        ViewCompat.setImportantForAccessibility(sleepModeButton, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Two-button alert: the positive button opens the permissions screen through showChangePin
     * before dismissing, and the negative button only dismisses.
     */
    @Override public void showIntro() {
        String title = getString(R.string.permissions_area_dialog_title);
        String message = getString(R.string.permissions_area_dialog_body);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.permissions_area_title), (dialog, which) -> {
                    showChangePin();
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.general_cancel), ((dialog, which) -> {
                    dialog.dismiss();
                }))
                .create()
                .show();
    }

    @Override public void showChangePin() {
        Intent changePinIntent = PermissionsActivity.createIntent(this);
        startActivity(changePinIntent);
    }

    @Override public void showForgotPin() {
        // The casts select the newIntent overload that takes a Context and a Persona, with a null
        // persona.
        Intent intent = EditPersonasActivity.newIntent((Context) this, (Persona) null);
        startActivity(intent);
    }

    @Override public void navigateHome() {
        // finish removes this screen after launching the splash screen toward HOME.
        startActivity(SplashActivity.createIntent(this, SplashActivity.Destination.HOME));
        finish();
    }

    @Override public void setLocked(boolean locked) {
        // The permissions button is shown only while locked is true; otherwise it is GONE and
        // takes no layout space.
        permissionsButton.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    @Override public void showPinPrompt() {
        // The buttons are swapped: the positive button reads No and the negative reads Yes.
        // Confirming sign-out is therefore wired to the negative listener, and cancelling the
        // dialog emits on signOutCancelSubject.
        new SimpleDialog.Builder(this)
                .setTitle(getString(R.string.general_are_you_sure))
                .setType(SimpleDialog.DialogStyle.PARENTS_MODAL)
                .setBody(getString(R.string.grown_ups_area_sign_out))
                .setPositiveText(getString(R.string.general_no))
                .setNegativeText(getString(R.string.general_yes))
                .setNegativeListener(v -> signOutConfirmSubject.onNext(null))
                .setIconResId(RandomErrorImagePicker.nextPopupImage())
                .setCancelListener(dialog -> signOutCancelSubject.onNext(null))
                .build()
                .show();
    }

    @Override public void showSetupPin() {
        Intent intent = SleepModeProfilesActivity.createIntent(this);
        startActivity(intent);
    }

    /**
     * Each call creates a new RxView.clicks observable; RxView.clicks uses the view's single click
     * listener, so a newer subscription replaces an earlier one on the same button.
     */
    @Override public Observable<Void> observeSetupPin() {
        return RxView.clicks(sleepModeButton);
    }

    @Override public Observable<Void> observeChangePin() {
        return RxView.clicks(permissionsButton);
    }

    @Override public Observable<Void> observeForgotPin() {
        return RxView.clicks(editPersonasButton);
    }

    @Override public Observable<Void> observePinPrompt() {
        return RxView.clicks(signOutButton);
    }

    /**
     * Emits only when the user picks Yes in the dialog from showPinPrompt.
     */
    @Override public Observable<Void> observeLogout() {
        return signOutConfirmSubject;
    }
}
