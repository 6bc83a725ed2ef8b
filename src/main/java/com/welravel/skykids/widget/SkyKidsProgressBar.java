/*
 * Tints the indeterminate drawable of a material progress bar with colours from a resource array,
 * switching to a different random entry every second while the bar is visible. A java.util.Timer
 * picks the next index on its own thread and posts the tint to the main thread through a handler.
 * Becoming visible or attached starts the cycle; hiding or detaching cancels the timer.
 */
package com.welravel.skykids.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindArray;
import butterknife.ButterKnife;

import com.welravel.skykids.R;

import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SkyKidsProgressBar extends MaterialProgressBar {
    @BindArray(R.array.progress_bar_colours) int[] progressBarColors;

    private Timer colorTimer = new Timer();
    private final Handler handler;
    private int colorIndex;

    public SkyKidsProgressBar(Context context) {
        this(context, null);
    }

    public SkyKidsProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkyKidsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButterKnife.bind(this);
        // Bound to the main looper so the tint, chosen on the timer thread, is applied on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Field initialisers run only after the superclass constructor returns, so if this
        // callback fires during construction the timer is still null and the call is skipped.
        if (colorTimer == null) return;
        if (visibility == View.VISIBLE) startColorCycle();
        else colorTimer.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) startColorCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        colorTimer.cancel();
        super.onDetachedFromWindow();
    }

    private void startColorCycle() {
        // A cancelled Timer cannot schedule tasks again, so the old one is stopped and replaced;
        // this also keeps two cycles from running together. The task runs at once, then every 1000
        // ms.
        colorTimer.cancel();
        colorTimer = new Timer();
        colorTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Step lies in 1..length-1, so with two or more colours the index always moves;
                // e.g. four colours, index 2, random 0.5: step = (int)(1.5 + 1) = 2, new index
                // (2+2)%4 = 0.
                int step = (int) (Math.random() * (progressBarColors.length - 1) + 1);
                //make sure the next colour is always different from the current one
                colorIndex = (step + colorIndex) % progressBarColors.length;
                handler.post(() -> getIndeterminateDrawable().setColorFilter(progressBarColors[colorIndex], PorterDuff.Mode.SRC_IN));
            }
        }, 0, 1000);
    }
}
