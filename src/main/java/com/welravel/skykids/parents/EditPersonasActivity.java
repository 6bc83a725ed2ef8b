/*
 * Screen that shows the personas as a grid of buttons and acts as the view for
 * EditPersonaPresenter. User actions flow out through Rx subjects: persona taps, add-profile taps,
 * menu item ids split by filter into three streams, and a sign-out confirmed in a dialog. The
 * presenter drives the screen back through the show and navigate methods. Editing or adding starts
 * SetupPersonaActivityV2 with request code 0, and onActivityResult shows a subtitle for the
 * returned operation. The screen closes with RESULT_OK and the chosen persona, or with
 * RESULT_CANCELED.
 */
package com.welravel.skykids.parents;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.error.ErrorDialogFactory;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.persona.PersonaEditMode;
import com.welravel.skykids.persona.PersonaOperation;
import com.welravel.skykids.persona.SetupPersonaActivityV2;
import com.welravel.skykids.util.AvatarResources;
import com.welravel.skykids.util.PossessiveUtils;
import com.welravel.skykids.widget.SkyDialog;
import com.welravel.skykids.widget.button.GlassButtonWithText;
import com.welravel.skykids.widget.toolbar.SkyToolbar;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import android.support.v4.content.ContextCompat;

import kotlin.Unit;

import java.util.List;

public class EditPersonasActivity extends BaseActivity implements EditPersonaPresenter.EditPersonaView, SkyToolbar.ToolbarHost {

   /**
    * PublishSubjects do not replay, so taps made before the presenter subscribes are lost.
    */
   private final rx.subjects.PublishSubject<Persona> personaClickSubject = rx.subjects.PublishSubject.create();
   private final rx.subjects.PublishSubject<Void> addProfileClickSubject = rx.subjects.PublishSubject.create();
   /**
    * Carries raw menu item ids; the observe methods below filter it by id.
    */
   private final rx.subjects.PublishSubject<Integer> menuItemSubject = rx.subjects.PublishSubject.create();
   /**
    * Emits only after the sign-out dialog's Yes button.
    */
   private final rx.subjects.PublishSubject<Void> signOutSubject = rx.subjects.PublishSubject.create();

   @BindView(R.id.toolbar)
   SkyToolbar toolbar;

   @BindView(R.id.gridlayout_edit_personas)
   GridLayout personaGridLayout;

   @BindView(R.id.textview_parents_area_title)
   TextView titleTextView;

   @BindView(R.id.textview_parents_area_sub_title)
   TextView subTitleTextView;

   private Typeface italicTypeface;

   /**
    * Set only when showPersonaPage draws the add-profile button; navigateBack relies on it.
    */
   private View addProfileButton;

   @Override
   protected BasePresenter createPresenter() {
      return createEditPersonaPresenter();
   }

   /**
    * The persona goes in under EXTRA_PERSONA, the key getPersonaExtra reads when the presenter is
    * created; it may be null.
    */
   public static Intent newIntent(Context context, Persona personaExtra) {
      return new Intent(context, EditPersonasActivity.class).putExtra("EXTRA_PERSONA", personaExtra);
   }

   protected EditPersonaPresenter createEditPersonaPresenter() {
      return SkyKidsApplication.from(this).getScreenManager().newEditPersonaPresenter(this, getPersonaExtra(getIntent()));
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      italicTypeface = TypefaceUtils.load(getAssets(), getString(R.string.font_italic));
   }

   @Override
   public void showPersona(Persona persona) {
      // Hands the persona back under the same key with RESULT_OK and closes the screen.
      Intent data = new Intent().putExtra("EXTRA_PERSONA", persona);
      setResult(RESULT_OK, data);

      finish();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Only successful results are handled, and only request code 0, the one both setup launches
      // use.
      if (resultCode == RESULT_OK) {
         switch (requestCode) {
            case 0:
               final PersonaOperation personaOperation = SetupPersonaActivityV2.getPersonaOperationFromIntent(data);
               // Deletion gets a red subtitle, update and creation greyish brown, each naming the
               // persona in possessive form.
               if (personaOperation instanceof PersonaOperation.Delete) {
                  showProfileDeleted(personaOperation.getPersona().getName());
               } else if (personaOperation instanceof PersonaOperation.Update) {
                  showProfileUpdated(personaOperation.getPersona().getName());
               } else if (personaOperation instanceof PersonaOperation.Create) {
                  setPersonaName(personaOperation.getPersona().getName());
               }
               break;
         }
      }
   }

   @Override
   public void showCreateForm() {
      toolbar.setNavigationMenu(R.menu.navigation_menu_back);
      toolbar.setToolbarHost(this);
   }

   @Override
   public void showEditForm() {
      // Edit mode adds a done action and a sign-out navigation button.
      toolbar.setActionMenu(R.menu.action_menu_done);
      toolbar.setNavigationMenu(R.menu.navigation_menu_sign_out);
      toolbar.setToolbarHost(this);
   }

   private void showProfileDeleted(String name) {
      titleTextView.setText(R.string.profile_settings_update_title);
      subTitleTextView.setText(getString(R.string.profile_settings_profile_deleted, PossessiveUtils.possessive(this, name)));
      subTitleTextView.setTextColor(ContextCompat.getColor(this, R.color.lightish_red));
      subTitleTextView.setTypeface(italicTypeface);
   }

   private void showProfileUpdated(String name) {
      titleTextView.setText(R.string.profile_settings_update_title);
      subTitleTextView.setText(getString(R.string.profile_settings_profile_updated, PossessiveUtils.possessive(this, name)));
      subTitleTextView.setTextColor(ContextCompat.getColor(this, R.color.greyish_brown));
      subTitleTextView.setTypeface(italicTypeface);
   }

   @Override
   public void setPersonaName(String name) {
      italicTypeface = TypefaceUtils.load(getAssets(), getString(R.string.font_italic));

      titleTextView.setText(R.string.profile_settings_update_title);
      subTitleTextView.setText(getString(R.string.profile_settings_profile_added, PossessiveUtils.possessive(this, name)));
      subTitleTextView.setTextColor(ContextCompat.getColor(this, R.color.greyish_brown));
      subTitleTextView.setTypeface(italicTypeface);
   }

   private Persona getPersonaExtra(Intent intent) {
      return (Persona) intent.getSerializableExtra("EXTRA_PERSONA");
   }

   /**
    * Rebuilds the grid on each call: one button per persona in list order, each tagged with its
    * id, then the add-profile button last when allowed.
    */
   @Override
   public void showPersonaPage(List<Persona> personas, boolean showAddProfile) {
      // reset view
      personaGridLayout.removeAllViews();

      for (int index = 0; index < personas.size(); index++) {

         final Persona persona = personas.get(index);

         // add button to layout
         final GlassButtonWithText button = new GlassButtonWithText(this);
         personaGridLayout.addView(button);

         // populate button view
         button.setTitle(persona.getName());
         button.setIcon(AvatarResources.getAvatarDrawable(persona.getAvatar()));
         button.setTag(persona.getId());
         // The listener captures this iteration's persona, so each button emits its own; unlike
         // the add button, it is not debounced.
         button.setOnClickListener((v) -> {
            personaClickSubject.onNext(persona);
         });
      }

      // The add-profile view is inflated with the grid's layout params but not attached, then
      // added after the persona buttons.
      if (showAddProfile) {
         // add add profile button
         addProfileButton = LayoutInflater.from(this).inflate(R.layout.view_add_profile_button, personaGridLayout, false);
         // Taps pass through Debouncer before emitting null on the add-profile stream.
         addProfileButton.setOnClickListener((view) -> Debouncer.debounce(view, (v) -> {
            addProfileClickSubject.onNext(null);
         }));
         personaGridLayout.addView(addProfileButton);
      }
   }

   @Override
   public void showPersonaForEdit(Persona persona) {
      // Opens setup in update mode; the outcome returns to onActivityResult under request code 0.
      startActivityForResult(SetupPersonaActivityV2.getStartIntent(this, new PersonaEditMode.Update(persona)), 0);
   }

   @Override
   public void navigateBack() {
      // Needs showPersonaPage to have drawn the add-profile button first, since it is marked
      // selected before create mode opens.
      markAddProfileSelected();

      startActivityForResult(SetupPersonaActivityV2.getStartIntent(this, PersonaEditMode.Create.INSTANCE), 0);

   }

   @Override
   public void navigateToLoginScreen() {
      // RESULT_CANCELED with an empty intent returns no persona to the caller.
      setResult(RESULT_CANCELED, new Intent());
      finish();
   }

   @Override
   public rx.Observable<Persona> observePersonaEdit() {
      return personaClickSubject;
   }

   @Override
   public rx.Observable<Void> observeDeletePersona() {
      // Emits on each add-profile tap.
      return addProfileClickSubject;
   }

   @Override
   public rx.Observable<Void> observeDiscard() {
      // Passes only the done item, mapped to null since the stream only signals.
      return menuItemSubject.filter((itemId) -> {
         return itemId == R.id.doneButton;
      }).map((v) -> null);
   }

   @Override
   public rx.Observable<Void> observeHomeTap() {
      return menuItemSubject.filter((itemId) -> {
         // Passes only the sign-out item.
         return itemId == R.id.signOutButton;
      }).map((v) -> null);
   }

   @Override
   public rx.Observable<Void> showSignInPrompt() {
      return menuItemSubject.filter((itemId) -> {
         // Passes only the back item.
         return itemId == R.id.backButton;
      }).map((v) -> null);
   }

   private void markAddProfileSelected() {
      addProfileButton.setSelected(true);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_edit_personas;
   }

   @Override
   public void inflateMenu(int menu, Menu actionMenu) {
      getMenuInflater().inflate(menu, actionMenu);
   }

   @Override
   public boolean onMenuItemSelected(MenuItem item) {
      // Every item id goes to menuItemSubject and the event is reported as handled.
      menuItemSubject.onNext(item.getItemId());
      return true;
   }

   @Override
   public rx.Observable<Void> observeLogout() {
      return signOutSubject;
   }

   @Override
   public void navigateHome() {
      // Asks for confirmation; only Yes emits on signOutSubject, which observeLogout exposes, and
      // No does nothing more.
      ErrorDialogFactory.createErrorView(this, SkyDialog.DialogType.KIDS_MODAL, builder -> {
         builder.setTitle(getString(R.string.general_are_you_sure));
         builder.setBody(getString(R.string.grown_ups_area_sign_out));

         builder.setNegativeButton(getString(R.string.general_no), () -> {
            return true;
         });

         builder.setPositiveButton(getString(R.string.general_yes), () -> {
            signOutSubject.onNext(null);
            return true;
         });

         // The builder callback returns Kotlin's Unit.
         return Unit.INSTANCE;
      }).show();
   }
}
