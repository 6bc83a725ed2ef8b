/*
 * Animates the downloads tab icon while a download runs, then returns it to its static look.
 * Starting tints the icon from grey toward orange and, once that tint animation begins, plays a
 * frame animation. Stopping reverses the tint and swaps the static icon back in after any running
 * frame animation ends. Each public call first runs reset, so update listeners and any pending
 * finish action from an earlier call stop acting.
 */
package com.welravel.skykids.widget.navigation

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.widget.ImageViewCompat
import com.welravel.skykids.R
import com.welravel.skykids.extensions.addAnimatorListener
import com.welravel.skykids.extensions.cancelAnimation
import com.welravel.skykids.extensions.getImageDrawable
import com.welravel.skykids.home.phone.TopLevelNavigation
import com.welravel.skykids.util.AnimationDrawableWithListener

@SuppressLint("ViewConstructor")
class DownloadNavigationItemView(context: Context, navigationItem: TopLevelNavigation,
                                 listener: NavigationItemView.OnNavigationItemListener)
    : NavigationItemView(context, navigationItem, listener) {

    /**
     * The tint runs from grey to bright orange over 300 ms; startIconColorAnimation plays it
     * forward and resetIconColor reverses it back toward grey.
     */
    private val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(),
            ContextCompat.getColor(context, R.color.grey),
            ContextCompat.getColor(context, R.color.bright_orange))
            .setDuration(300L)

    private val downloadIconAnimation = AnimationDrawableWithListener(resources.getImageDrawable(R.drawable.download_tab_bar_animation, null) as AnimationDrawable)

    fun startDownloadAnimation() {
        reset()
        startIconColorAnimation()
    }

    fun stopDownloadAnimation(downloadsSelected: Boolean) {
        reset()
        setSelected(downloadsSelected)
        stopIconAnimation()
    }

    private fun startIconColorAnimation() {
        // An update listener is added on every start because reset removed the previous one.
        colorAnimator.addUpdateListener { setIconColor(it.animatedValue as Int) }
        colorAnimator.addAnimatorListener(nodeAnimationStart = { startIconAnimation() })
        colorAnimator.start()
    }

    private fun startIconAnimation() {
        // Below Lollipop no frame animation plays; only the tint changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setImageDrawable(downloadIconAnimation)
            downloadIconAnimation.start()
        }
    }

    private fun stopIconAnimation() {
        if (downloadIconAnimation.isRunning) {
            // Let the running icon animation finish before restoring the static icon
            downloadIconAnimation.setOnFinishedListener {
                setImageDrawable(resources.getImageDrawable(R.drawable.ic_downloads, null))
                resetIconColor()
            }
        } else {
            resetIconColor()
        }
    }

    private fun resetIconColor() {
        // A selected tab is left as setSelected styled it; otherwise the listener is added again,
        // since reset removed it, and the tint runs back toward grey.
        if (!isSelected) {
            colorAnimator.addUpdateListener { setIconColor(it.animatedValue as Int) }
            colorAnimator.reverse()
        }
    }

    private fun setIconColor(colorInt: Int) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(colorInt))
    }


    private fun reset() {
        // An empty finish listener replaces any restore action from an earlier stop, so that
        // action cannot fire after a new start.
        downloadIconAnimation.setOnFinishedListener {  }
        colorAnimator.removeAllUpdateListeners()
        colorAnimator.cancelAnimation()
    }
}
