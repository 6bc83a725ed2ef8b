/*
 * Checks the phone persona list presenter: after each change to the view model, the view's latest
 * recorded call ends with the last persona operation and whether "add" is offered. The list sizes
 * come from the configuration's maximum, so the test holds for any configured value.
 */
package com.welravel.skykids.persona.picker.phone;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.persona.AppPersonas;
import com.welravel.skykids.persona.FakeView;
import com.welravel.skykids.persona.PersonaOperation;
import com.welravel.skykids.persona.picker.PersonaPickerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import rx.schedulers.Schedulers;

/** The phone's persona list: the editor's last change noted, and "add" only below the configured maximum. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhonePersonaPickerPresenterTest {

    @Test
    public void theLastChangeIsNotedAndAddIsOfferedBelowTheMaximum() {
        AppPersonas app = new AppPersonas();
        PersonaPickerViewModel viewModel = new PersonaPickerViewModel();
        FakeView view = new FakeView();
        PhonePersonaPickerPresenter presenter = new PhonePersonaPickerPresenter(
                view.as(PhonePersonaPickerPresenter.View.class), app.personas, app.session.configRepository,
                viewModel, Schedulers.immediate());
        // Starts the presenter before the view model changes, so each change below produces a new
        // view call.
        presenter.onStart2();

        Persona ava = app.load().get(0);
        // One persona fewer than the maximum, so with a maximum of 4 there are three copies. The
        // latest call ends with null, since no operation has been set, and true, since "add" is
        // offered.
        viewModel.setPersonas(Collections.nCopies(app.config.getMaxPersonas() - 1, ava));
        assertEquals(true, view.calls.get(view.calls.size() - 1).endsWith(", null, true)"));

        PersonaOperation renamed = new PersonaOperation.Update(ava);
        viewModel.setPersonaOperation(renamed);
        viewModel.setPersonas(Collections.nCopies(app.config.getMaxPersonas(), ava));
        // At the maximum, the latest call carries the update operation's text and false, so "add"
        // is no longer offered.
        assertEquals(true, view.calls.get(view.calls.size() - 1).endsWith(", " + renamed + ", false)"));
    }
}
