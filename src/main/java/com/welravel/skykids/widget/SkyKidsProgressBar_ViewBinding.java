/*
 * Loads the progress_bar_colours integer array into the progress bar's colour field from a
 * context's resources. No views are bound, so unbinding has nothing to clear.
 */
package com.welravel.skykids.widget;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.welravel.skykids.R;

public class SkyKidsProgressBar_ViewBinding implements Unbinder {

    @Deprecated
    public SkyKidsProgressBar_ViewBinding(SkyKidsProgressBar target, View source) {
        this(target, source.getContext());
    }

    public SkyKidsProgressBar_ViewBinding(SkyKidsProgressBar target, Context context) {
        target.progressBarColors = context.getResources().getIntArray(R.array.progress_bar_colours);
    }

    @Override
    public void unbind() {

    }
}
