/*
 * Drives the permissions screen: it sets the layout once on create, and on every start it listens
 * for continue, which records the intro as shown and closes the screen with success.
 */
package com.welravel.skykids.permissions;

import com.welravel.skykids.BasePresenter;

import rx.Observable;

/**
 * Presenter of the grown-ups' permissions screen: once the grown-up carries on from it, its intro
 * counts as shown and the screen closes with success.
 */
public class PermissionsPresenter extends BasePresenter {

    private final View view;
    private final ParentAreaPermissions permissions;
    private final boolean phone;

    public PermissionsPresenter(View view, ParentAreaPermissions permissions, boolean phone) {
        this.view = view;
        this.permissions = permissions;
        this.phone = phone;
    }

    @Override
    public void onLifecycleCreate() {
        super.onLifecycleCreate();
        view.setPhoneLayout(phone);
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();
        // The subscription is made on each start and dropped on stop. The flag is saved before
        // finishing, so it is stored even as the screen goes away.
        unsubscribeOnStop(view.continueClicks().subscribe(click -> {
            permissions.setIntroShown(true);
            view.finishWithSuccess();
        }));
    }

    public interface View {
        void setPhoneLayout(boolean phone);

        Observable<Void> continueClicks();

        void finishWithSuccess();
    }
}
