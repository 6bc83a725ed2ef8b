/*
 * Edits one persona's sleep mode. It reads the Persona from its launch intent, hands it to a
 * SleepModePresenter built by the screen manager, and renders whatever that presenter pushes
 * through the SleepModeView methods. User input flows back as observables: debounced clicks on the
 * two time labels, switch changes, and times chosen in a TimePickerDialog, which are relayed
 * through two PublishSubjects. When the presenter calls finishWithResult, the persona and an
 * updated flag go into the result intent, and the caller reads them back with the static
 * isPersonaUpdated and getResultPersona helpers.
 */
package com.welravel.skykids.parents;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.model.persona.Time;
import com.welravel.skykids.util.CustomTypefaceSpan;
import com.welravel.skykids.util.PossessiveUtils;
import com.welravel.skykids.widget.UnderlinedTextView;

import rx.Observable;
import rx.subjects.PublishSubject;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import com.jakewharton.rxbinding.widget.RxCompoundButton;

public class EditSleepModeActivity extends BaseActivity implements SleepModePresenter.SleepModeView {

    /**
     * The two result keys are written by finishWithResult and read by the static result helpers,
     * so both sides must use the same constants.
     */
    private static final String EXTRA_PERSONA = "EXTRA_PERSONA";
    private static final String EXTRA_RESULT_PERSONA = "EXTRA_RESULT_PERSONA";
    private static final String EXTRA_RESULT_PERSONA_UPDATED = "EXTRA_RESULT_PERSONA_UPDATED";

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.textview_wake_up_title) TextView wakeUpTitleTextView;
    @BindView(R.id.textview_parents_area_wake_up_time) UnderlinedTextView wakeUpTimeTextView;
    @BindView(R.id.textview_parents_area_sleep_time) UnderlinedTextView sleepTimeTextView;
    @BindView(R.id.switch_sleep_mode) SwitchCompat sleepModeSwitch;
    @BindView(R.id.viewgroup_edit_sleepmode_container) ViewGroup editSleepModeContainer;

    @BindColor(android.R.color.black) int blackColor;
    @BindColor(R.color.light_grey) int lightGreyColor;
    @BindColor(R.color.yellow) int yellowColor;

    /**
     * These subjects turn picker callbacks into the streams returned by wakeUpTimeSelections and
     * sleepTimeSelections; a PublishSubject only delivers values emitted after a subscriber is
     * attached.
     */
    private final PublishSubject<Time> wakeUpTimeSubject = PublishSubject.create();
    private final PublishSubject<Time> sleepTimeSubject = PublishSubject.create();

    /**
     * Loaded in setUpLifecycleObservers and applied by formatTime to every time label.
     */
    private Typeface typeface;

    @Override protected int getLayoutId() {
        return R.layout.activity_profile_sleep_mode_edit;
    }

    /**
     * BaseActivity obtains its presenter through this hook; createPresenter returns the narrower
     * SleepModePresenter type.
     */
    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    protected SleepModePresenter createPresenter() {
        // The persona comes from the launch intent, so this screen expects to be started through
        // createIntent; getSerializableExtra returns null when the extra is absent.
        return SkyKidsApplication.from(this).getScreenManager().createSleepModePresenter(this, getPersonaExtra(getIntent()));
    }

    /**
     * Persona is stored as a Serializable extra under EXTRA_PERSONA, the key getPersonaExtra
     * reads.
     */
    public static Intent createIntent(Context context, Persona persona) {
        Intent intent = new Intent(context, EditSleepModeActivity.class);
        intent.putExtra(EXTRA_PERSONA, persona);
        return intent;
    }

    private static Persona getPersonaExtra(Intent intent) {
        Persona result = (Persona) intent.getSerializableExtra(EXTRA_PERSONA);
        return result;
    }

    /**
     * An intent without the flag counts as not updated.
     */
    public static boolean isPersonaUpdated(Intent intent) {
        return intent.getBooleanExtra(EXTRA_RESULT_PERSONA_UPDATED, false);
    }

    /**
     * Returns null when the result intent carries no persona.
     */
    public static Persona getResultPersona(Intent intent) {
        return (Persona) intent.getSerializableExtra(EXTRA_RESULT_PERSONA);
    }

    /**
     * Installs the toolbar as the action bar, with an up arrow whose click runs the normal back
     * handling.
     */
    @Override protected void setUpLifecycleObservers() {
        super.setUpLifecycleObservers();

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.grown_ups_area_sleep_mode));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        typeface = TypefaceUtils.load(getAssets(), getString(R.string.font_medium));
    }

    @Override public void showWakeUpTitle(Persona persona) {
        // The title comes from a format string filled with the possessive form of the persona's
        // name.
        wakeUpTitleTextView.setText(getResources().getString(R.string.sleep_mode_wake_up_time, PossessiveUtils.possessive(this, persona.getName())));
    }

    /**
     * The result code is RESULT_OK whether or not anything changed; callers must check the updated
     * flag to know if settings were saved.
     */
    @Override public void finishWithResult(Persona persona, boolean personaUpdated) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_PERSONA, persona);
        intent.putExtra(EXTRA_RESULT_PERSONA_UPDATED, personaUpdated);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override public void showWakeUpPicker(Time current) {
        // Opens a 24-hour picker preset to the current time. The chosen hour and minute are pushed
        // to wakeUpTimeSubject rather than shown directly, so the presenter decides what to save
        // and display.
        new TimePickerDialog(this,
                (picker, hour, minutes) ->
                        wakeUpTimeSubject.onNext(new Time(hour, minutes)),
                current.getHour(),
                current.getMinute(),
                true
        ).show();
    }

    @Override public void showSleepPicker(Time current) {
        // Same as the wake-up picker, but the chosen time goes to sleepTimeSubject.
        new TimePickerDialog(this,
                (picker, hour, minutes) ->
                        sleepTimeSubject.onNext(new Time(hour, minutes)),
                current.getHour(),
                current.getMinute(),
                true
        ).show();
    }

    /**
     * Called by the presenter's updateViews and again after each new wake-up time is picked.
     */
    @Override public void showWakeUpTime(Time wakeUpTime, boolean sleepModeEnabled) {
        wakeUpTimeTextView.setText(formatTime(wakeUpTime, sleepModeEnabled));
        refreshTimes();
    }

    @Override public void showSleepTime(Time sleepTime, boolean sleepModeEnabled) {
        sleepTimeTextView.setText(formatTime(sleepTime, sleepModeEnabled));
        refreshTimes();
    }

    /**
     * Renders a time as HH:mm, for example 07:30, and styles it. When enabled, the underline is
     * yellow and the text black; when disabled, both are light grey. As a side effect it recolours
     * the underlines of both time labels, whichever label is being formatted. Both spans cover
     * five characters, the length of the pattern, which matches the formatted text.
     */
    private SpannableString formatTime(Time current, boolean sleepModeEnabled) {
        String formattedTime = current.getTime().toString("HH:mm");
        SpannableString result = new SpannableString(formattedTime);
        int backColor = sleepModeEnabled ? yellowColor : lightGreyColor;
        int textColor = sleepModeEnabled ? blackColor : lightGreyColor;

        wakeUpTimeTextView.setUnderlineColor(backColor);
        sleepTimeTextView.setUnderlineColor(backColor);

        result.setSpan(new ForegroundColorSpan(textColor),
                0, "HH:mm".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        result.setSpan(new CustomTypefaceSpan(typeface),
                0, "HH:mm".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return result;
    }

    private void refreshTimes() {
    }

    /**
     * Clicks pass through Debouncer.debounceClicks before reaching the presenter, which answers by
     * opening the picker.
     */
    @Override public Observable<Void> wakeUpTimeClicks() {
        return Debouncer.debounceClicks(wakeUpTimeTextView);
    }

    @Override public Observable<Void> sleepTimeClicks() {
        return Debouncer.debounceClicks(sleepTimeTextView);
    }

    @Override public Observable<Time> wakeUpTimeSelections() {
        return wakeUpTimeSubject;
    }

    @Override public Observable<Time> sleepTimeSelections() {
        return sleepTimeSubject;
    }

    /**
     * checkedChanges emits the switch's current state on subscription, which is why the presenter
     * skips the first item.
     */
    @Override public Observable<Boolean> sleepModeToggles() {
        return RxCompoundButton.checkedChanges(sleepModeSwitch);
    }

    /**
     * The time labels are enabled only while sleep mode is on. setChecked raises a checked-change
     * event only when the state actually differs.
     */
    @Override public void setSleepModeEnabled(boolean enabled) {
        wakeUpTimeTextView.setEnabled(enabled);
        sleepTimeTextView.setEnabled(enabled);
        sleepModeSwitch.setChecked(enabled);
        sleepModeSwitch.setText(enabled ? R.string.sleep_mode_state_on : R.string.sleep_mode_state_off);
    }
}
