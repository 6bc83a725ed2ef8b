/*
 * Builds a horizontal bar of navigation item views from the items passed to buildMenu, and serves
 * as the view for NavigationBarViewPresenter. init sizes the bar to R.dimen.nav_bar_height, sets
 * the tabbar background and gets the presenter from the application's screen manager. After that,
 * the bar is driven through buildMenu, setHighlightedItem and the two download-icon calls. The
 * download calls reach an icon only once buildMenu has added a Downloads item.
 */
package com.welravel.skykids.widget.navigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.extensions.getImageDrawable
import com.welravel.skykids.home.phone.Downloads as DownloadsNavigation
import com.welravel.skykids.home.phone.GamesNavigationItem
import com.welravel.skykids.home.phone.TopLevelNavigation

class NavigationBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleView, NavigationBarViewPresenter.View {

    override val presenter: NavigationBarViewPresenter

    init {
        orientation = HORIZONTAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelOffset(R.dimen.nav_bar_height)
        )
        background = resources.getImageDrawable(R.drawable.tabbar, context.theme)

        // createPresenter is handed this view; presenter is a val, so it is set once during
        // construction and kept for the view's lifetime.
        presenter = SkyKidsApplication.from(context).screenManager.createPresenter(this)
    }

    /**
     * Keeps the Downloads item's view so the animation calls can reach it without searching the
     * children. It stays null when no Downloads item was built, and then both animation calls do
     * nothing. If there are several Downloads items, the last one built is kept.
     */
    private var downloadsIcon: DownloadNavigationItemView? = null

    override fun buildMenu(
        items: List<TopLevelNavigation>,
        listener: NavigationItemView.OnNavigationItemListener
    ) {
        // Children are added in list order, so the list sets the order along the bar; calling
        // buildMenu again appends to the existing children instead of replacing them.
        items.forEach { item ->
            when(item) {
                DownloadsNavigation -> {
                    val view = DownloadNavigationItemView(context, item, listener)
                    downloadsIcon = view
                    addView(view)
                }
                GamesNavigationItem -> {
                    // Only the Games item gets the games_yellow color argument; every other
                    // non-Downloads item uses the three-argument constructor.
                    addView(NavigationItemView(context, item, listener, R.color.games_yellow))
                }
                else -> {
                    addView(NavigationItemView(context, item, listener))
                }
            }
        }
    }

    /**
     * Children equal to item become selected and all others are cleared, so at most that item is
     * highlighted; children that are not NavigationItemView keep their state.
     */
    override fun setHighlightedItem(item: TopLevelNavigation) {
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<NavigationItemView>().forEach { child ->
            child.isSelected = child.navigationItem == item
        }
    }

    override fun animateDownloadIcon() {
        downloadsIcon?.startDownloadAnimation()
    }

    override fun stopDownloadIconAnimation(downloadsSelected: Boolean) {
        downloadsIcon?.stopDownloadAnimation(downloadsSelected)
    }
}
