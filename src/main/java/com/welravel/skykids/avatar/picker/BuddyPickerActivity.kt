/*
 * Shows a horizontal carousel of every Buddy and reports which one sits in the centre to the
 * presenter, for which this activity acts as the view. The presenter is built from four intent
 * extras and then drives titles, buttons, progress and accessibility through the setters here.
 * Sizing waits for the first global layout in which the carousel has a width. At that point the
 * measures provider, the optional transformer and the adapter are installed. Each centred child is
 * pushed into a subject and mapped to a Buddy by its adapter position in `Buddy.values()` order.
 * `setEnhancedBuddyPicker` only affects the transformer and adapter if it is called before that
 * first measured layout.
 */
package com.welravel.skykids.avatar.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.Debouncer
import com.welravel.skykids.extensions.FloatRange
import com.welravel.skykids.extensions.getFloat
import com.welravel.skykids.model.avatar.Buddy
import com.welravel.skykids.model.persona.Persona
import com.welravel.skykids.sleepmode.SleepModeOverlayView
import com.welravel.skykids.widget.SkyKidsProgressBar
import com.welravel.skykids.widget.carousel.CarouselView
import com.welravel.skykids.widget.carousel.MeasuresProvider
import com.welravel.skykids.widget.carousel.Transformer
import com.jakewharton.rxbinding.view.RxView
import rx.Observable
import rx.subjects.BehaviorSubject

class BuddyPickerActivity : BaseActivity<BuddyPickerPresenter>(), ViewTreeObserver.OnGlobalLayoutListener,
        BuddyPickerPresenter.View, CarouselView.CarouselListener {

    /**
     * A BehaviorSubject replays the latest centred view to a late subscriber, so the presenter
     * still learns the current buddy if it subscribes after the first centring.
     */
    private val selectedBuddyViewChanged = BehaviorSubject.create<View>()

    /**
     * Read once in onGlobalLayout to pick the transformer and adapter, and again on each transform
     * call.
     */
    private var enhancedBuddyPicker = false

    override fun getLayoutId(): Int = R.layout.activity_buddy_picker

    /**
     * A missing or mistyped extra fails the casts in the Intent helpers below, so presenter
     * creation throws rather than receiving null.
     */
    override fun createPresenter(): BuddyPickerPresenter = SkyKidsApplication.from(this).let {
        val picker = it.screenManager.createAvatarPicker(
                this,
                intent.getPersona(),
                intent.getSelectionType(),
                intent.isDismissible(),
                intent.getExitType())
        picker
    }

    override fun onCreatePostStartupComplete() {
        super.onCreatePostStartupComplete()
        // The listener stays registered until a layout gives the carousel a non-zero width, which
        // is when onGlobalLayout removes it.
        findViewById<ConstraintLayout>(R.id.rootView).apply {
            viewTreeObserver.addOnGlobalLayoutListener(this@BuddyPickerActivity)
        }

        findViewById<CarouselView>(R.id.carouselView).setCarouselListener(this@BuddyPickerActivity)
    }

    override fun setSelectedBuddyStateVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.selectedBuddyImageView)
                .visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setEnhancedBuddyPicker(enhancedBuddyPicker: Boolean) {
        this.enhancedBuddyPicker = enhancedBuddyPicker
    }

    override fun setSelectedBuddy(buddy: Buddy) {
        // The position is the enum's declaration index, the same ordering onSelectedBuddyChanged
        // and the adapter rely on to turn positions back into buddies.
        findViewById<CarouselView>(R.id.carouselView).setInitialPosition(Buddy.values().indexOf(buddy))
        // The three strings are joined with no separator added, so any spacing has to come from
        // the string resources.
        findViewById<CarouselView>(R.id.carouselView).contentDescription =
                resources.getString(R.string.select_buddy_accessibility) +
                resources.getString(R.string.buddy_name_append_buddy, buddy.name) +
                resources.getString(R.string.select_buddy_accessibility_hint)
    }

    override fun setChooseBuddyTitle() {
        findViewById<TextView>(R.id.titleTextView).setText(R.string.select_buddy_title)
    }

    override fun setSwapBuddyTitle() {
        findViewById<TextView>(R.id.titleTextView).setText(R.string.select_buddy_swap_title)
    }

    /**
     * Each emitted view is resolved through the carousel's adapter position, so the adapter must
     * list buddies in `Buddy.values()` order for the mapping to hold.
     */
    override fun onSelectedBuddyChanged(): Observable<Buddy> = selectedBuddyViewChanged.map { view ->
        Buddy.values()[findViewById<CarouselView>(R.id.carouselView).getChildAdapterPosition(view)]
    }

    override fun onCentreViewClicked(view: View) {
    }

    override fun onCarouselScrollStateChanged(): Observable<Boolean> =
            findViewById<CarouselView>(R.id.carouselView).observeScrolling()

    /**
     * Only save clicks are debounced; dismiss and exit clicks pass straight through.
     */
    override fun onSaveButtonClicked(): Observable<Void> =
            Debouncer.debounceClicks(findViewById<Button>(R.id.saveButton))

    override fun onDismissButtonClicked(): Observable<Void> =
            RxView.clicks(findViewById<View>(R.id.dismissButton))

    override fun onExitButtonClicked(): Observable<Void> =
            RxView.clicks(findViewById<ImageButton>(R.id.exitButton))

    override fun setSaveButtonClickable(clickable: Boolean) {
        findViewById<Button>(R.id.saveButton).isClickable = clickable
    }

    override fun setSaveButtonEnabled(enabled: Boolean) {
        findViewById<Button>(R.id.saveButton).isEnabled = enabled
    }

    override fun setCarouselEnabled(enabled: Boolean) {
        findViewById<CarouselView>(R.id.carouselView).apply {
            setCarouselEnabled(enabled)
            // A disabled carousel stays on screen but drops to 10% opacity.
            alpha = if (enabled) 1f else 0.1f
        }
    }

    /**
     * The exit and dismiss buttons are treated as alternatives: showing one here, or in
     * setBackButtonVisible, always hides the other.
     */
    override fun setCloseButtonVisible() {
        findViewById<ImageButton>(R.id.exitButton).visibility = View.VISIBLE
        findViewById<View>(R.id.dismissButton).visibility = View.GONE
    }

    override fun setBackButtonVisible(visible: Boolean) {
        findViewById<View>(R.id.dismissButton).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<ImageButton>(R.id.exitButton).visibility = View.GONE
    }

    override fun setProgressVisible(visible: Boolean) {
        findViewById<SkyKidsProgressBar>(R.id.progressBar).visibility =
                if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The overlay is looked up as nullable, so a layout without it reports false instead of
     * failing.
     */
    override fun isSleepModeOverlayVisible(): Boolean =
            findViewById<SleepModeOverlayView?>(R.id.sleepModeOverlayView)?.let {
                (it.visibility == View.VISIBLE) }
                    ?: false


    override fun finishSuccessfully() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setBackgroundAccessibilityEnabled(enabled: Boolean) {
        // NO_HIDE_DESCENDANTS hides each listed view and all its children from accessibility
        // services, not just the view itself.
        val importance = if (enabled) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        findViewById<TextView>(R.id.titleTextView).importantForAccessibility = importance
        findViewById<CarouselView>(R.id.carouselView).importantForAccessibility = importance
        findViewById<Button>(R.id.saveButton).importantForAccessibility = importance
        findViewById<View>(R.id.dismissButton).importantForAccessibility = importance
    }

    /**
     * The first centring only emits the selection; later centrings in onViewCentred also announce
     * the buddy name.
     */
    override fun onFirstViewCentred(view: View) = selectedBuddyViewChanged.onNext(view)

    override fun onViewCentred(view: View) {
        selectedBuddyViewChanged.onNext(view)

        findViewById<CarouselView>(R.id.carouselView).announceForAccessibility(resources.getString(R.string.buddy_name_append_buddy,
                Buddy.values()[findViewById<CarouselView>(R.id.carouselView).getChildAdapterPosition(view)].name))
    }

    override fun onGlobalLayout() {
        // Global layout fires repeatedly; nothing is computed until the carousel is measured, and
        // the listener is then removed so the setup runs once.
        if (findViewById<CarouselView>(R.id.carouselView).measuredWidth > 0) {
            findViewById<ConstraintLayout>(R.id.rootView).viewTreeObserver
                    .removeOnGlobalLayoutListener(this@BuddyPickerActivity)

            // For example, a width of 1000 and a percent of 0.4 gives a centre item of 400.
            val centreItemSize = (findViewById<CarouselView>(R.id.carouselView).measuredWidth * resources
                    .getFloat(R.dimen.buddy_picker_carousel_centre_item_width_percent)).toInt()
            // `toInt()` binds to the side-item count before the division, so with 4.0 side items
            // the side size is (1000 − 400) / 4 = 150 in integer arithmetic.
            val sideItemSize = (findViewById<CarouselView>(R.id.carouselView).measuredWidth - centreItemSize) / resources
                    .getFloat(R.dimen.buddy_picker_carousel_total_side_items).toInt()

            findViewById<CarouselView>(R.id.carouselView)
                    .setMeasuresProvider(BuddiesMeasuresProvider(centreItemSize, sideItemSize))

            if (enhancedBuddyPicker) {
                (findViewById<CarouselView>(R.id.carouselView)
                        .setTransformer(BuddiesTransformer(centreItemSize, sideItemSize)))
            }

            findViewById<CarouselView>(R.id.carouselView).setCentreItemWidth(centreItemSize)
            findViewById<CarouselView>(R.id.carouselView).setMinimumItemWidth(sideItemSize)

            // The adapter goes in last so its first items are laid out with the provider and
            // transformer already in place.
            findViewById<CarouselView>(R.id.carouselView).setAdapter(BuddiesAdapter(enhancedBuddyPicker))
        }
    }

    /**
     * These keys must match the ones written in getStartIntent; only the dismissible flag has a
     * default (false).
     */
    private fun Intent.getPersona(): Persona =
            getSerializableExtra("EXTRA_PERSONA") as Persona

    private fun Intent.getSelectionType(): BuddyPicker.PickerMode =
            getSerializableExtra("EXTRA_SELECTION_TYPE") as BuddyPicker.PickerMode

    private fun Intent.isDismissible(): Boolean =
            getBooleanExtra("EXTRA_DISMISSIBLE", false)

    private fun Intent.getExitType(): BuddyPicker.ExitType =
            getSerializableExtra("EXTRA_EXITABLE") as BuddyPicker.ExitType

    /**
     * Positions are computed from the carousel's current width, so this must be built after
     * layout. The centre slot is centred horizontally, and a zone one side item wide on each side
     * of it marks where items grow.
     */
    private inner class BuddiesMeasuresProvider(private val centreItemSize: Int, private val sideItemSize: Int): MeasuresProvider {
        /**
         * With width 1000, centre 400 and side 150: centre slot 300–700, scale zone starting at
         * 150 on the left and ending at 850 on the right.
         */
        private val centreItemLeft = findViewById<CarouselView>(R.id.carouselView).width / 2 - centreItemSize / 2
        private val centreItemRight = centreItemLeft + centreItemSize

        private val scaleEffectStartLeft = centreItemLeft - sideItemSize
        private val scaleEffectStartRight = centreItemRight + sideItemSize

        //scaleEffect
        override fun centreOffsetFor(view: View?, left: Int): Int {
            // The weight rises from 0 to 1 as left moves from 150 to 300, falls back from 1 to 0
            // across 300–700, and is 0 elsewhere.
            val percentage = when {
                scaleEffectStartLeft <= left && centreItemLeft > left -> (left.toFloat() - scaleEffectStartLeft) / (centreItemLeft - scaleEffectStartLeft)

                centreItemLeft <= left && centreItemRight > left -> 1 - (left.toFloat() - centreItemLeft) / (centreItemRight - centreItemLeft)

                else -> 0f
            }

            // For left 225 the weight is 0.5, giving 225 + 150 + 250 × 0.5 = 500. For left 300 it
            // gives 700, a full centre-width step.
            return Math.round(left + sideItemSize + (centreItemSize - sideItemSize) * percentage)
        }

        /**
         * Outside the centre calculation, neighbours are simply one side item apart.
         */
        override fun rightOffsetFor(view: View, right: Int): Int {
            return right - sideItemSize
        }

        override fun leftOffsetFor(view: View, left: Int): Int {
            return left + sideItemSize
        }

        override fun leftSnapOffset(right: Int): Int {
            return getStartingDrawPosition(right, true)
        }

        override fun rightSnapOffset(right: Int): Int {
            return getStartingDrawPosition(right, false)
        }

        // Steps leftwards item by item until the carousel's left edge is reached
        private fun getStartingDrawPosition(right: Int, startingDrawLeft: Boolean): Int {
            // Each step subtracts the width of the item whose right edge sits at `position`. From
            // right 1000 with carousel left 0, the walk goes 850, 700, 300, 150, 0. The step from
            // 700 is 400 because that edge lies at the end of the centre slot.
            var position = right
            var previousPosition = position
            while (position > findViewById<CarouselView>(R.id.carouselView).left) {
                val percentage = when {
                    centreItemLeft <= position && centreItemRight >= position -> (position.toFloat() - centreItemLeft) / (centreItemRight - centreItemLeft)

                    centreItemRight + 1 <= position && scaleEffectStartRight >= position -> 1 - (position.toFloat() - centreItemRight) / (scaleEffectStartRight - centreItemRight)

                    else -> 0f
                }
                previousPosition = position
                position = Math.round(position - sideItemSize - (centreItemSize - sideItemSize) * percentage)
            }
            // Starting left returns the first position at or past the carousel's left edge;
            // otherwise it returns the last one still inside, 0 or 150 in the example above.
            return if (startingDrawLeft) position else previousPosition
        }
    }

    private inner class BuddiesTransformer(centreItemSize: Int, sideItemSize: Int) : Transformer {
        private val normalizedFloatRange = FloatRange(0f, 1f)
        private val scaleFloatRange = FloatRange(0.8f, 1f)

        private val centreItemLeft = findViewById<CarouselView>(R.id.carouselView).width / 2 - centreItemSize / 2
        private val centreItemRight = centreItemLeft + centreItemSize

        /**
         * Half a side item before the centre slot: 300 − 75 = 225 in the example.
         */
        private val effectStartLeft = (centreItemLeft - sideItemSize * 0.5).toInt()

        override fun transform(view: View) {
            // The weight falls from 1 to 0 as a child's left moves from 225 to 300, rises from 0
            // to 1 across 300–700, and is 1 elsewhere. A child exactly centred gets 0.
            val percentage = when {
                effectStartLeft <= view.left && centreItemLeft > view.left -> 1 - (view.left.toFloat() - effectStartLeft) / (centreItemLeft - effectStartLeft)

                centreItemLeft <= view.left && centreItemRight >= view.left -> (view.left - centreItemLeft.toFloat()) / (centreItemRight - centreItemLeft)

                else -> 1f
            }

            // Scale and fade the selected-state image for the child under the carousel centre
            if (enhancedBuddyPicker) {
                val carouselView = findViewById<CarouselView>(R.id.carouselView)
                // Only the child under the carousel's centre point drives the overlay image; other
                // children just get their alpha set.
                if (view == carouselView.findChildViewUnder(carouselView.width / 2f, carouselView.height / 2f)) {

                    // The scale is found by passing 1 − weight to FloatRange.interpolate with the
                    // 0–1 and 0.8–1 ranges.
                    val interpolatedValue = normalizedFloatRange.interpolate(scaleFloatRange, 1 - percentage)

                    findViewById<ImageView>(R.id.selectedBuddyImageView).apply {
                        scaleX = interpolatedValue
                        scaleY = interpolatedValue
                        alpha = 1 - percentage
                    }

                    // The overlay shows the selected-state image of the buddy at that child's
                    // adapter position, using the same `values()` mapping.
                    findViewById<ImageView>(R.id.selectedBuddyImageView).setImageResource(
                            Buddy.values()[findViewById<CarouselView>(R.id.carouselView).getChildAdapterPosition(view)].resources.selectedState)
                }
            }

            // Every transformed child is faded by the weight, so a fully centred child turns
            // transparent while the overlay image above it is fully opaque.
            view.alpha = percentage
        }
    }

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context, persona: Persona, selectionType: BuddyPicker.PickerMode,
                           dismissible: Boolean, exitType: BuddyPicker.ExitType): Intent {
            val intent = Intent(context, BuddyPickerActivity::class.java).apply {
                putExtra("EXTRA_PERSONA", persona)
                putExtra("EXTRA_SELECTION_TYPE", selectionType)
                putExtra("EXTRA_DISMISSIBLE", dismissible)
                putExtra("EXTRA_EXITABLE", exitType)
            }

            return intent
        }
    }
}
