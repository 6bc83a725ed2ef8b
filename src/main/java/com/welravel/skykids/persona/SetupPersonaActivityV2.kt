/*
 * Drives the screen for creating or editing a child persona's name, date of birth, gender and
 * channel restrictions, acting as the View of SetupPersonaPresenterV2. User input leaves as Rx
 * Observables: text changes and clicks come straight from the views, and radio groups, dialogs and
 * the terms link feed the subjects. The presenter pushes state back through the setter methods.
 * The edit mode arrives as an intent extra when the presenter is created, and
 * finish(PersonaOperation) hands the outcome back as a result extra that callers read with
 * getPersonaOperationFromIntent. The date of birth travels as UTC millis, shown as formatted text
 * in its edit field.
 */
package com.welravel.skykids.persona

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.welravel.service.dataservice.model.Channel
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.common.error.ErrorDialogFactory
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.extensions.getColor
import com.welravel.skykids.extensions.getStringFromIdentifierName
import com.welravel.skykids.extensions.getTerritorySpecificStringId
import com.welravel.skykids.extensions.setVisible
import com.welravel.skykids.model.avatar.Buddy
import com.welravel.skykids.model.persona.Gender
import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.util.PossessiveUtils
import com.welravel.skykids.webview.WebViewActivity
import com.welravel.skykids.widget.SkyDialog
import com.welravel.skykids.widget.SkyKidsProgressBar
import com.welravel.skykids.widget.button.PersonaGlassButton
import com.welravel.skykids.widget.toolbar.SkyToolbar
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

class SetupPersonaActivityV2 : BaseActivity<SetupPersonaPresenterV2>(), 
    DatePickerDialog.OnDateSetListener,
    SetupPersonaPresenterV2.View,
    SkyToolbar.ToolbarHost {
    
    companion object {
        
        /**
         * Creates an [Intent] for starting [SetupPersonaActivityV2] with the expected extras
         *
         * @param context The [Context] to start the [SetupPersonaActivityV2]
         * @param personaEditMode The intended operation to be used with [SetupPersonaActivityV2]
         */
        @JvmStatic
        fun getStartIntent(context: Context, personaEditMode: PersonaEditMode): Intent {
            // The extra key must match the one read by getPersonaEditMode below, or the cast there
            // fails on a missing extra.
            return Intent(context, SetupPersonaActivityV2::class.java)
                .putExtra("EXTRA_PERSONA_EDIT_MODE", personaEditMode)
        }
        
        /**
         * Obtains a [PersonaOperation] from the [Intent.getExtras] of the given [Intent]
         *
         * @param intent The [Intent] with extras to parse
         *
         * @return The [PersonaOperation] from the bundle extras
         */
        @JvmStatic
        fun getPersonaOperationFromIntent(intent: Intent): PersonaOperation {
            // Reads the key written by finish(PersonaOperation); the non-null cast fails if the
            // result intent lacks that extra.
            return intent.getSerializableExtra("EXTRA_PERSONA_OPERATION") as PersonaOperation
        }
    }
    
    /**
     * The zone is fixed to UTC so printing and parsing round-trip: onDateSet builds UTC midnight,
     * prints it as text, and onDateOfBirthChanged parses that text back to the same millis. Month
     * names follow the default locale for both directions.
     */
    private val dateOfBirthFormatter = DateTimeFormat
        .forPattern("dd MMMM yyyy")
        .withZone(DateTimeZone.UTC)
    
    /**
     * One instance is attached to the grid in setupChannelsRecyclerView and refilled by
     * setChannels.
     */
    private val adapter = PersonaChannelAdapter()
    
    /**
     * BehaviorSubjects replay their latest value, so a presenter that subscribes after a radio
     * group has emitted still receives the current choice.
     */
    private val genderChangedSubject = BehaviorSubject.create<Gender>()
    private val channelSettingsChangedSubject = BehaviorSubject.create<Boolean>()
    /**
     * PublishSubjects only reach current subscribers; an emission before the presenter subscribes
     * is dropped.
     */
    private val deleteConfirmedSubject = PublishSubject.create<Void>()
    private val errorDismissedSubject = PublishSubject.create<Unit>()
    private val legalInfoClickedSubject = PublishSubject.create<Unit>()
    
    /**
     * The presenter comes from the application's screen manager, configured with the edit mode
     * passed in getStartIntent.
     */
    override fun createPresenter(): SetupPersonaPresenterV2 {
        return SkyKidsApplication.from(this)
            .screenManager
            .createPersonaEditor(this, intent.getPersonaEditMode())
    }
    
    override fun onViewCreated() {
        super.onViewCreated()
        
        setupDatePickerDialog()
        setTermsAndConditions()
        setupChannelsRecyclerView()
        
        findViewById<TextView>(R.id.channelSettingsSubTitle)
            .setText(getTerritorySpecificStringId(resources,
                this,
                "gb",
                R.xml.profile_setup_channel_restrictions))

        // Touching the scroll area drops focus from the name field and hides the keyboard;
        // returning false lets the scroll proceed. setContentEnabled later replaces this listener
        // with its own or with null.
        findViewById<ScrollView>(R.id.scrollView).setOnTouchListener { _, _ ->
            clearNameEditTextFocus()
            false
        }
    }
    
    override fun onCreatePostStartupComplete() {
        findViewById<EditText>(R.id.nameEditText).setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                // Done closes the keyboard and clears focus; returning true marks the action
                // handled so the IME does nothing further.
                EditorInfo.IME_ACTION_DONE -> {
                    clearNameEditTextFocus()
                    true
                }
                else -> false
            }
        }
        
        // Any id other than the girl button maps to MALE, including -1 if the group is ever
        // cleared.
        findViewById<RadioGroup>(R.id.genderRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            genderChangedSubject.onNext(if (checkedId == R.id.girlRadioButton) {
                Gender.FEMALE
            } else {
                Gender.MALE
            })
        }
        
        findViewById<RadioGroup>(R.id.channelSettingsRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            channelSettingsChangedSubject.onNext(checkedId == R.id.channelSettingsOnRadioButton)
        }
        
        // notify subject with initial state
        findViewById<RadioGroup>(R.id.channelSettingsRadioGroup)
            .apply {
                // Pushes the starting state once so the presenter has a value before any user tap;
                // with nothing checked, -1 gives false.
                channelSettingsChangedSubject.onNext(
                    checkedRadioButtonId == R.id.channelSettingsOnRadioButton)
            }
        
        // The subjects are wired before the base class continues startup, so they already hold
        // values by then.
        super.onCreatePostStartupComplete()
        findViewById<SkyToolbar>(R.id.toolbar).setToolbarHost(this)
    }
    
    override fun inflateMenu(menuRes: Int, menu: Menu) {
        menuInflater.inflate(menuRes, menu)
    }
    
    override fun setVerboseHeader() {
        inflateHeader(R.layout.setup_persona_verbose_header)
    }
    
    override fun setBuddyHeader(buddy: Buddy?) {
        // On non-phone configurations no header is inflated here, so the glass button is looked up
        // with a safe call and may be absent.
        if (resources.getBoolean(R.bool.phone)) {
            inflateHeader(R.layout.setup_persona_buddy_header)
        }
        
        findViewById<PersonaGlassButton>(R.id.personaGlassButton)?.apply {
            // Falls back to the placeholder when the buddy or its resources are null.
            setIcon(buddy?.resources?.glassNormalState ?: R.drawable.profile_avatar_placeholder)
        }
    }
    
    override fun onNameChanged(): Observable<String> {
        // RxBinding emits the current text on subscription, so the presenter also sees the initial
        // name.
        return RxTextView.textChanges(findViewById<EditText>(R.id.nameEditText)).map { it.toString() }
    }
    
    override fun onDateOfBirthChanged(): Observable<Long> {
        // Empty text is skipped; any other text must match dateOfBirthFormatter or parseMillis
        // throws. setDateOfBirth and onDateSet both write text in that exact format.
        return RxTextView.textChanges(findViewById<EditText>(R.id.dateOfBirthEditText))
            .filter { it.isNotEmpty() }
            .map { dateOfBirthFormatter.parseMillis(it.toString()) }
    }
    
    override fun onGenderChanged(): Observable<Gender> {
        // Each gender change also clears name focus, as a side effect that runs for every
        // subscriber.
        return genderChangedSubject.doOnNext { clearNameEditTextFocus() }
    }
    
    override fun onChannelSettingsChanged(): Observable<Boolean> {
        return channelSettingsChangedSubject.doOnNext { clearNameEditTextFocus() }
    }
    
    override fun onSaveButtonClicked(): Observable<Void> {
        return RxView.clicks(findViewById<Button>(R.id.saveButton))
    }
    
    override fun onBackClicked(): Observable<Void> {
        // Merges the base class back events with clicks on the back button when that view exists
        // in the inflated layout.
        return findViewById<View>(R.id.backButton)?.let {
            super.onBackClicked().mergeWith(RxView.clicks(it))
        } ?: super.onBackClicked()
    }
    
    override fun onErrorDismissed(): Observable<Unit> = errorDismissedSubject
    
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // The picker month is zero-based, so month 2 with day 5 becomes 5 March at UTC midnight.
        val dateTime = DateTime(year, month + 1, dayOfMonth, 0, 0, DateTimeZone.UTC)
        val dateString = dateTime.toString(dateOfBirthFormatter)
        findViewById<EditText>(R.id.dateOfBirthEditText).setText(dateString)
    }
    
    override fun setName(name: String) {
        findViewById<EditText>(R.id.nameEditText).setText(name)
    }
    
    override fun setNameValid(valid: Boolean) {
        // The validity is shown only as the right-hand compound drawable of the field.
        setValid(findViewById(R.id.nameEditText), valid)
    }
    
    override fun setDateOfBirth(dateOfBirth: Long) {
        val formattedDate = dateOfBirthFormatter.print(dateOfBirth)
        findViewById<EditText>(R.id.dateOfBirthEditText).setText(formattedDate)
    }
    
    override fun setDateOfBirthValidated() {
        setValid(findViewById(R.id.dateOfBirthEditText), true)
    }
    
    override fun setChannels(channels: List<Channel>) {
        adapter.setChannels(channels)
    }
    
    override fun setSaveButtonEnabled(enabled: Boolean) {
        findViewById<Button>(R.id.saveButton).isEnabled = enabled
    }
    
    override fun setGender(gender: Gender) {
        // Any gender other than MALE checks the girl button.
        findViewById<RadioGroup>(R.id.genderRadioGroup).check(if (gender == Gender.MALE) {
            R.id.boyRadioButton
        } else {
            R.id.girlRadioButton
        })
    }
    
    override fun setGenderValidated() {
        // Only ever shows the validation icon; nothing in this class hides it again.
        setVisible(findViewById<ImageView>(R.id.genderValidationImageView), true)
    }
    
    override fun setChannelRestrictions(restrictedChannels: Boolean) {
        findViewById<RadioGroup>(R.id.channelSettingsRadioGroup)
            .check(if (restrictedChannels) {
                R.id.channelSettingsOnRadioButton
            } else {
                R.id.channelSettingsOffRadioButton
            })
    }
    
    override fun setProgressVisible(visible: Boolean) {
        findViewById<SkyKidsProgressBar>(R.id.progressBar).apply { setVisibility(if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }) }
    }
    
    override fun setBackButtonVisible(visible: Boolean) {
        // A null menu removes the back navigation item from the toolbar.
        findViewById<SkyToolbar>(R.id.toolbar).setNavigationMenu(if (visible) {
            R.menu.navigation_menu_back
        } else {
            null
        })
    }
    
    override fun setDeleteButtonEnabled(enabled: Boolean) {
        findViewById<Button>(R.id.deleteButton).isEnabled = enabled
    }
    
    override fun setDeleteButtonVisible(visible: Boolean) {
        findViewById<Button>(R.id.deleteButton).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
    
    override fun setContentEnabled(enabled: Boolean) {
        // Enabling removes the touch listener entirely, including the focus-clearing one set in
        // onViewCreated.
        if (enabled) {
            findViewById<ScrollView>(R.id.scrollView).setOnTouchListener(null)
            findViewById<ScrollView>(R.id.scrollView).alpha = 1f
        } else {
            // consume all touches while the content is disabled
            findViewById<ScrollView>(R.id.scrollView).setOnTouchListener { _, _ -> true }
            // The listener returns true for every touch, so no scroll or child view sees input
            // while the content is faded to 10% opacity.
            findViewById<ScrollView>(R.id.scrollView).alpha = .1f
        }
    }
    
    /**
     * The destructive choice sits on the negative button, labelled Yes, and emits the
     * confirmation; the positive button is labelled No and has no handler here.
     */
    override fun showDeleteConfirmationDialog(persona: Persona) {
        ErrorDialogFactory.createErrorView(this, SkyDialog.DialogType.FULL_SCREEN) {
            setTitle(getString(R.string.general_are_you_sure))
            setBody(getString(R.string.profile_settings_delete_dialogue_body,
                PossessiveUtils.possessive(this@SetupPersonaActivityV2, persona.name)))
            setNegativeButton(getString(R.string.general_yes)) {
                deleteConfirmedSubject.onNext(null)
                true
            }
            setPositiveButton(getString(R.string.general_no))
        }.show()
    }
    
    override fun onDeleteButtonClicked(): Observable<Void> {
        return RxView.clicks(findViewById<Button>(R.id.deleteButton))
    }
    
    override fun onDeleteConfirmed(): Observable<Void> = deleteConfirmedSubject
    
    override fun finish(personaOperation: PersonaOperation) {
        // The result extra key matches getPersonaOperationFromIntent, which the caller uses to
        // read the outcome.
        setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_PERSONA_OPERATION", personaOperation))
        finish()
    }
    
    override fun onLegalInfoClicked(): Observable<Unit> = legalInfoClickedSubject
    
    override fun goToWebView(url: String, titleResName: String) {
        // The page title is looked up by resource name, with titleResName passed both as the name
        // and as the last argument.
        startActivity(WebViewActivity.getStartIntent(this, url,
            getStringFromIdentifierName(resources, this, titleResName, titleResName), true))
    }
    
    override fun showError(errorModel: ErrorModel) {
        // Both the positive button and cancelling the dialog emit a dismissal, so the presenter
        // hears about every way the error is closed.
        ErrorDialogFactory.createErrorView(this, errorModel, SkyDialog.DialogType.FULL_SCREEN) {
            setOnPositiveButtonClickListener {
                errorDismissedSubject.onNext(Unit)
                true
            }
            setOnCancelListener(DialogInterface.OnCancelListener { errorDismissedSubject.onNext(Unit) })
        }.show()
    }
    
    /**
     * A ViewStub is replaced by its layout on inflate, so only the first header call finds the
     * stub; a second lookup of headerViewStub would return null.
     */
    private fun inflateHeader(layoutRes: Int) {
        findViewById<ViewStub>(R.id.headerViewStub).apply {
            layoutResource = layoutRes
        }
        findViewById<ViewStub>(R.id.headerViewStub).inflate()
    }
    
    private fun setValid(editText: EditText, valid: Boolean) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (valid) {
            R.drawable.setup_persona_verification_success
        } else {
            R.drawable.setup_persona_verification_fail
        }, 0)
    }
    
    private fun setupChannelsRecyclerView() {
        findViewById<RecyclerView>(R.id.channelsRecyclerView).apply {
            // The column count comes from resources so it can vary by device configuration.
            layoutManager = object : GridLayoutManager(this@SetupPersonaActivityV2,
                resources.getInteger(R.integer.setup_persona_column_count),
                GridLayoutManager.VERTICAL, false) {
                // Vertical scrolling is disabled so the grid does not scroll inside the outer
                // ScrollView.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            
            adapter = this@SetupPersonaActivityV2.adapter
        }
    }
    
    private fun setupDatePickerDialog() {
        // The picker opens six years before today, and its selectable range runs from 100 years
        // ago up to today. Both bounds are computed once, when the screen is set up.
        val dateTime = DateTime.now().minusYears(6)
        // DatePickerDialog expects a zero-based month
        val dateDialog = DatePickerDialog(this@SetupPersonaActivityV2,
            this,
            dateTime.year,
            dateTime.monthOfYear - 1,
            dateTime.dayOfMonth)
        
        dateDialog.datePicker.minDate = DateTime.now().minusYears(100).millis
        dateDialog.datePicker.maxDate = DateTime.now().millis
        
        // Tapping the field clears name focus first, so the keyboard is hidden before the dialog
        // appears.
        findViewById<EditText>(R.id.dateOfBirthEditText).setOnClickListener {
            clearNameEditTextFocus()
            dateDialog.show()
        }
    }
    
    private fun setTermsAndConditions() {
        val clickHereText = getString(R.string.profile_setup_terms_click_here)
        
        val termsFormattedText = getString(getTerritorySpecificStringId(resources,
            this,
            "gb",
            R.xml.profile_setup_terms_text), clickHereText)
        
        // The link text must occur in the formatted terms string; the span covers the first
        // occurrence, from its start index up to the start plus its length.
        val startIndex = termsFormattedText.indexOf(clickHereText)
        val endIndex = startIndex + clickHereText.length
        val spannableString = SpannableStringBuilder(termsFormattedText)
            .apply {
                setSpan(ForegroundColorSpan(getColor(this@SetupPersonaActivityV2, R.color.bright_sky_blue)),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                
                // The ClickableSpan only receives taps because the TextView gets
                // LinkMovementMethod below.
                setSpan(getClickableSpan(), startIndex, endIndex,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        
        findViewById<TextView>(R.id.termsAndConditionsTextView)
            .apply { movementMethod = LinkMovementMethod.getInstance() }
            .apply { text = spannableString }
    }
    
    private fun clearNameEditTextFocus() {
        // Moving focus to the container takes it away from the name field, so the keyboard is
        // hidden against the container's window token.
        findViewById<ConstraintLayout>(R.id.container).requestFocus()
        hideSoftKeyboard()
    }
    
    private fun getClickableSpan(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(view: View) {
                legalInfoClickedSubject.onNext(null)
            }
            
            /**
             * The override replaces the default link styling without calling super, so underline
             * and link color are not applied, and the color comes from the ForegroundColorSpan
             * instead.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
    }
    
    private fun hideSoftKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no window token, and the keyboard is left as it is.
        currentFocus?.let { inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0) }
    }
    
    private fun Intent.getPersonaEditMode(): PersonaEditMode {
        // Reads the key written by getStartIntent; the cast fails if the activity was started
        // without it.
        return getSerializableExtra("EXTRA_PERSONA_EDIT_MODE") as PersonaEditMode
    }
    
    override fun getLayoutId(): Int = R.layout.activity_setup_persona_v2
}
