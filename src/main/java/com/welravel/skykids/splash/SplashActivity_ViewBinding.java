/*
 * Binds SplashActivity's progress bar, video view and phone flag from the given root view and its
 * resources, and clears the view references on unbind.
 */
package com.welravel.skykids.splash;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welravel.skykids.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // Required lookups throw if the id is missing or the view has a different type.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", VideoView.class);
        target.phone = source.getContext().getResources().getBoolean(R.bool.phone);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // Unbinding works only once; a second call throws. The primitive phone flag is left as it
        // was.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.progressBar = null;
        target.videoView = null;
    }
}
