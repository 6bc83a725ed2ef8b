/*
 * Shows a buddy figure whose arm waves by rotating. The presenter built in init drives the view
 * through its View methods. setBuddy picks the body and arm drawables, createAnimation builds the
 * rotation, and runAnimation starts it on the arm image. createAnimation must therefore run before
 * runAnimation.
 */
package com.welravel.skykids.widget.buddy

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.ViewIds
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.model.avatar.WavingBuddy

class WavingBuddyView : FrameLayout, LifecycleView, WavingBuddyViewPresenter.View {
    override val presenter: WavingBuddyViewPresenter
    private lateinit var wavingBuddy: WavingBuddy
    private lateinit var wavingAnimation: RotateAnimation

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after the super call of whichever constructor is used, so presenter is set on every
     * path.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_waving_buddy, this)
        contentDescription = context.getString(R.string.general_button_accessibility, context.getString(R.string.channel_picker_select_profile_accessibility))

        presenter = SkyKidsApplication.from(context).screenManager.createWavingBuddyViewPresenter(this)
    }

    override fun setBuddy(wavingBuddy: WavingBuddy) {
        this.wavingBuddy = wavingBuddy
        findViewById<ImageView>(ViewIds.id.buddyImageView).setImageDrawable(ContextCompat.getDrawable(context, this.wavingBuddy.getBodyDrawableRes()))
        findViewById<ImageView>(ViewIds.id.armImageView).setImageDrawable(ContextCompat.getDrawable(context, this.wavingBuddy.getArmDrawableRes()))
    }

    override fun createAnimation(animateFrom: Float, animateTo: Float, pivotX: Float, pivotY: Float, animationDuration: Long, animationRepeatCount: Int) {
        // The pivots are fractions of the arm view's own size, so 0.5f, 0.5f turns it about its
        // centre. With REVERSE, going from 0 to 20 with repeat count 2 swings 0 to 20, back to 0,
        // then to 20 again: three passes, each lasting the duration.
        wavingAnimation = RotateAnimation(animateFrom, animateTo, RotateAnimation.RELATIVE_TO_SELF, pivotX, RotateAnimation.RELATIVE_TO_SELF, pivotY).apply {
            duration = animationDuration
            repeatMode = RotateAnimation.REVERSE
            repeatCount = animationRepeatCount
        }
    }

    override fun runAnimation() {
        // Throws if createAnimation has not yet set wavingAnimation.
        findViewById<ImageView>(ViewIds.id.armImageView).startAnimation(wavingAnimation)
    }
}
