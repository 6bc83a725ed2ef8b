/*
 * Inflates the grown-ups layout into this vertical container, gets its presenter from the
 * application's screen manager, and hands the yes and no taps to that presenter as debounced click
 * streams. While the view is alive it listens for layout passes and shows the separator image only
 * when the scroll view's content is taller than the scroll view itself.
 */
package com.welravel.skykids.preview.grownups

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.Debouncer
import com.welravel.skykids.extensions.setTextForCountry
import rx.Observable

/**
 * View that implements the Grown Ups screen of the app preview.
 */
class GrownUpsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), ViewTreeObserver.OnGlobalLayoutListener,
        LifecycleView, GrownUpsPresenter.View {

    override val presenter: GrownUpsPresenter

    init {
        View.inflate(context, R.layout.layout_grownups_container, this)
        orientation = LinearLayout.VERTICAL

        val application = SkyKidsApplication.from(context)

        // The presenter is created during construction with this view passed in, so it already
        // exists when onViewCreated and the click methods are first called.
        presenter = application.screenManager.createPresenter(this)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        setTextForCountry(findViewById(R.id.previewBullet1TextView), R.xml.app_preview_bullet_1, "gb")
        setTextForCountry(findViewById(R.id.previewBullet2TextView), R.xml.app_preview_bullet_2, "gb")
        setTextForCountry(findViewById(R.id.previewBullet3TextView), R.xml.app_preview_bullet_3, "gb")

        // Paired with the removal in onViewDestroyed; while registered, each layout pass calls
        // onGlobalLayout to recheck whether the separator is needed.
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
        // Unregistering here ends the layout callbacks, so onGlobalLayout stops looking up views
        // after destruction.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Both buttons use Debouncer.debounceClicks on their text views; the presenter decides what
     * each tap does.
     */
    override fun onYesButtonClicked(): Observable<Void> {
        return Debouncer.debounceClicks(findViewById<TextView>(R.id.previewGrownUpsYesTextView))
    }

    override fun onNoButtonClicked(): Observable<Void> {
        return Debouncer.debounceClicks(findViewById<TextView>(R.id.previewGrownUpsNoTextView))
    }

    override fun onGlobalLayout() {
        // Show / hide separator view depending on whether there's extra scrolling required
        val scrollView = findViewById<ScrollView>(R.id.grownUpsSectionScrollView)
        val scrollViewChild = scrollView.getChildAt(0)
        // An empty scroll view has nothing to measure, so the separator keeps whatever visibility
        // it had.
        if (scrollViewChild != null) {
            val scrollViewHeight = findViewById<ScrollView>(R.id.grownUpsSectionScrollView).height
            // The content height adds the scroll view's top and bottom padding. For example, a 500
            // px scroll view with a 460 px child and 30 px padding on each side gives 520, which
            // is more than 500, so the separator is shown. With a 400 px child the total is 460,
            // so the separator is GONE.
            val scrollChildHeight = scrollViewChild.height +
                    findViewById<ScrollView>(R.id.grownUpsSectionScrollView).paddingTop +
                    findViewById<ScrollView>(R.id.grownUpsSectionScrollView).paddingBottom
            findViewById<ImageView>(R.id.grownUpsSeparatorView).visibility =
                    if (scrollViewHeight < scrollChildHeight) View.VISIBLE else View.GONE
        }
    }
}
