/*
 * Shows personas as sleep mode buttons in a grid for KidPickerPresenter. The presenter supplies
 * the list through showPersonas and reacts to clicks from observePersona by calling showPersona.
 * That opens EditSleepModeActivity for a result under request code 0, and onActivityResult then
 * shows a subtitle naming the persona if its settings were updated.
 */
package com.welravel.skykids.parents;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.util.AvatarResources;
import com.welravel.skykids.widget.button.ProfileSleepModeButton;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.List;

/**
 * This activity allow selecting and editting a persona's sleep mode configuration
 */
public class SleepModeProfilesActivity extends BaseActivity implements KidPickerPresenter.KidPickerView {

    @BindView(R.id.gridlayout_sleep_mode_profiles) GridLayout profilesLayout;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.textview_parents_area_sub_title) TextView subTitleTextView;

    /**
     * Each grid button pushes its own persona here when clicked.
     */
    private final PublishSubject<Persona> profileClickSubject = PublishSubject.create();

    @Override protected int getLayoutId() {
        return R.layout.activity_sleep_mode_profiles;
    }

    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    protected KidPickerPresenter createPresenter() {
        return SkyKidsApplication.from(this).getScreenManager().createKidPickerPresenter(this);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SleepModeProfilesActivity.class);
    }

    @Override protected void setUpLifecycleObservers() {
        super.setUpLifecycleObservers();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override public void showPersonas(List<Persona> personas) {
        // Clears the grid first, so repeated calls replace the buttons instead of appending to
        // them.
        profilesLayout.removeAllViews();

        for (final Persona persona : personas) {
            ProfileSleepModeButton button = new ProfileSleepModeButton(this);
            profilesLayout.addView(button);

            button.setName(persona.getName());
            button.setIcon(AvatarResources.getAvatarDrawable(persona.getAvatar()));
            // The button's sleep-mode indicator reflects the persona as passed in; it changes only
            // when showPersonas is called again.
            button.setSleepModeEnabled(persona.getSleepModeSettings().isEnabled());

            button.setTag(persona.getId());
            // The lambda captures this iteration's persona, so each button reports its own.
            button.setOnClickListener(view -> profileClickSubject.onNext(persona));
        }
    }

    @Override public void showPersona(Persona persona) {
        // Request code 0 must match the check in onActivityResult.
        startActivityForResult(EditSleepModeActivity.createIntent(this, persona), 0);
    }

    @Override public Observable<Persona> observePersona() {
        return profileClickSubject;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results, such as leaving by back, keep the subtitle
        // unchanged; an OK result with no update clears it.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (EditSleepModeActivity.isPersonaUpdated(data)) {
                Persona persona = EditSleepModeActivity.getResultPersona(data);
                subTitleTextView.setText(getString(R.string.sleep_mode_profile_updated, persona.getName()));
            } else {
                subTitleTextView.setText("");
            }
        }
    }
}
