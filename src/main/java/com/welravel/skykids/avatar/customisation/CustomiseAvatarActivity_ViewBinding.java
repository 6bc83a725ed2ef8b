/*
 * Binds the views and the carousel width dimension of CustomiseAvatarActivity from a root view,
 * and clears them again. The constructor looks up each annotated field's view by id, casting where
 * the field has a narrower type, and reads the dimension as a pixel size. unbind sets each view
 * field back to null and may run only once per binding.
 */
package com.welravel.skykids.avatar.customisation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.SnapshotView;
import com.welravel.skykids.widget.carousel.CarouselView;

public class CustomiseAvatarActivity_ViewBinding implements Unbinder {
    private CustomiseAvatarActivity activity;

    public CustomiseAvatarActivity_ViewBinding(CustomiseAvatarActivity activity, View rootView) {
        this.activity = activity;

        // findRequiredView throws if the id is not under rootView, and the quoted field name
        // appears in that message; the AsType variants also cast the view to the given class.
        activity.backgroundView = Utils.findRequiredView(rootView, R.id.view_background, "field 'backgroundView'");
        activity.greetingView = Utils.findRequiredView(rootView, R.id.textview_greeting, "field 'greetingView'");
        activity.rootLayout = Utils.findRequiredViewAsType(rootView, R.id.root_customise_avatar, "field 'rootLayout'", ViewGroup.class);
        activity.confirmButton = Utils.findRequiredView(rootView, R.id.button_confirm_customisation, "field 'confirmButton'");
        activity.snapshotButton = Utils.findRequiredView(rootView, R.id.button_snapshot, "field 'snapshotButton'");
        activity.headCarousel = Utils.findRequiredViewAsType(rootView, R.id.carouselview_head_accessories, "field 'headCarousel'", CarouselView.class);
        activity.eyesCarousel = Utils.findRequiredViewAsType(rootView, R.id.carouselview_eyes, "field 'eyesCarousel'", CarouselView.class);
        activity.mouthCarousel = Utils.findRequiredViewAsType(rootView, R.id.carouselview_mouth, "field 'mouthCarousel'", CarouselView.class);
        activity.customisableAvatarImageView = Utils.findRequiredViewAsType(rootView, R.id.imageview_customisable_avatar, "field 'customisableAvatarImageView'", ImageView.class);
        activity.progressBar = Utils.findRequiredView(rootView, R.id.progressbar, "field 'progressBar'");
        activity.snapshotView = Utils.findRequiredViewAsType(rootView, R.id.view_snapshot, "field 'snapshotView'", SnapshotView.class);
        activity.sleepModeOverlayView = Utils.findRequiredView(rootView, R.id.sleep_mode_overlay_view, "field 'sleepModeOverlayView'");

        // getDimensionPixelSize rounds the dimension to whole pixels, matching the @BindDimen int
        // field.
        activity.customiseAvatarCarouselWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.customise_avatar_carousel_width);
    }

    @Override
    public void unbind() {
        // Reading the field into a local and then nulling it makes a second unbind throw instead
        // of clearing an already cleared activity.
        CustomiseAvatarActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        // Only view fields are cleared; the int width keeps its value.
        activity.backgroundView = null;
        activity.greetingView = null;
        activity.rootLayout = null;
        activity.confirmButton = null;
        activity.snapshotButton = null;
        activity.headCarousel = null;
        activity.eyesCarousel = null;
        activity.mouthCarousel = null;
        activity.customisableAvatarImageView = null;
        activity.progressBar = null;
        activity.snapshotView = null;
        activity.sleepModeOverlayView = null;
    }
}
