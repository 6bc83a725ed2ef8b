/*
 * Hosts the persona picker and carries out what its presenter decides. Its intent carries the
 * starting persona, the mode and the button list, and createPresenter copies the mode and buttons
 * into the shared view model before building the presenter. Picking finishes with the persona, and
 * closing cancels. Editing or adding opens the profile editor, whose result is pushed into the
 * view model as the last operation.
 */
package com.welravel.skykids.persona.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.jakewharton.rxbinding.view.RxView
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.parents.ParentAreaPresenter
import com.welravel.skykids.parents.ParentsAreaActivity
import com.welravel.skykids.persona.PersonaEditMode
import com.welravel.skykids.persona.SetupPersonaActivityV2
import rx.Observable

/**
 * The persona picker: the personas in a list (its own presenter, phone or tablet), with close and
 * grown-ups buttons as its caller asks. A picked persona is the result; with editable profiles a
 * persona opens in the profile editor instead, and what the editor did is noted in the list.
 */
class PersonaPickerActivity : BaseActivity<PersonaPickerPresenter>(), PersonaPickerPresenter.View,
        PersonaPickerPresenter.Listener {

    override fun getLayoutId(): Int = R.layout.activity_persona_picker

    /**
     * The view model is cleared first, so personas or an operation from an earlier picker do not
     * show in this one.
     */
    override fun createPresenter(): PersonaPickerPresenter {
        val application = SkyKidsApplication.from(this)
        // The list views read the mode and buttons from the shared view model.
        application.playerState.personaPickerViewModel().apply {
            clearData()
            // The mode extra is cast to a non-null type, so the picker must be started through
            // getStartIntent or createIntent.
            source = intent.getSerializableExtra(EXTRA_MODE) as PersonaPicker.PickerMode
            configurations = buttons()
        }
        return application.screenManager.createPersonaPicker(this, this,
                intent.getSerializableExtra(EXTRA_PERSONA) as Persona?, *buttons())
    }

    /**
     * Read again on each call. Each element is cast on its own rather than the whole array, since
     * the extra comes back only as an array of unknown element type.
     */
    private fun buttons(): Array<PersonaPicker.PickerButton> =
            (intent.getSerializableExtra(EXTRA_BUTTONS) as Array<*>).map { it as PersonaPicker.PickerButton }.toTypedArray()

    override fun setCloseButtonVisible(visible: Boolean) {
        findViewById<View>(R.id.closeButton).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * False changes nothing and leaves the layout's own toolbar background.
     */
    override fun setBlueToolbar(blue: Boolean) {
        if (blue) {
            findViewById<View>(R.id.toolbar).setBackgroundResource(R.color.persona_picker_blue_toolbar)
        }
    }

    override fun setGrownUpsButtonVisible(visible: Boolean) {
        findViewById<View>(R.id.grownUpsButton).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onGrownUpsClicked(): Observable<Void> = RxView.clicks(findViewById(R.id.grownUpsButton))

    /**
     * Merged with onBackClicked, so either one leads to the same close handling.
     */
    override fun onCloseClicked(): Observable<Void> =
            RxView.clicks(findViewById(R.id.closeButton)).mergeWith(onBackClicked())

    override fun onPersonaPicked(persona: Persona) {
        // The persona goes into the result under the same key that getPersona reads.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PERSONA, persona))
        finish()
    }

    override fun onEditPersona(persona: Persona) {
        // Editing and adding share one request code, so onActivityResult handles both the same
        // way.
        startActivityForResult(SetupPersonaActivityV2.getStartIntent(this, PersonaEditMode.Update(persona)), REQUEST_EDIT_PERSONA)
    }

    override fun onAddPersona() {
        startActivityForResult(SetupPersonaActivityV2.getStartIntent(this, PersonaEditMode.Create), REQUEST_EDIT_PERSONA)
    }

    override fun onGrownUps(unlocked: Boolean) {
        startActivity(ParentsAreaActivity.createIntent(this, ParentAreaPresenter.ParentAreaMode.NORMAL))
    }

    override fun onClose(currentPersona: Persona?) {
        // Closing returns no data, so getPersona must not be called on this result.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful editor result with data is noted; a cancelled edit leaves the list as
        // it was. The operation reaches the phone list through the view model.
        if (requestCode == REQUEST_EDIT_PERSONA && resultCode == Activity.RESULT_OK && data != null) {
            SkyKidsApplication.from(this).playerState.personaPickerViewModel()
                    .setPersonaOperation(SetupPersonaActivityV2.getPersonaOperationFromIntent(data))
        }
    }

    companion object {
        private const val EXTRA_PERSONA = "EXTRA_PERSONA"
        private const val EXTRA_MODE = "EXTRA_MODE"
        private const val EXTRA_BUTTONS = "EXTRA_BUTTONS"
        private const val REQUEST_EDIT_PERSONA = 1

        /**
         * The buttons vararg is stored as one array extra, and the persona may be null.
         */
        @JvmStatic
        fun getStartIntent(context: Context, persona: Persona?, mode: PersonaPicker.PickerMode,
                           vararg buttons: PersonaPicker.PickerButton): Intent =
                Intent(context, PersonaPickerActivity::class.java)
                        .putExtra(EXTRA_PERSONA, persona)
                        .putExtra(EXTRA_MODE, mode)
                        .putExtra(EXTRA_BUTTONS, buttons)

        /** The name the tablet home screen starts the picker by. */
        @JvmStatic
        fun createIntent(context: Context, persona: Persona?, mode: PersonaPicker.PickerMode,
                         vararg buttons: PersonaPicker.PickerButton): Intent =
                getStartIntent(context, persona, mode, *buttons)

        /** The persona picked, from the picker's OK result. */
        @JvmStatic
        fun getPersona(data: Intent): Persona = data.getSerializableExtra(EXTRA_PERSONA) as Persona

        @JvmStatic
        fun getPickedPersona(data: Intent): Persona = getPersona(data)
    }
}
