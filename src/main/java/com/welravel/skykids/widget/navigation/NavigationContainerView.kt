/*
 * Serves as its presenter's view, taking that presenter from the application's screen manager at
 * construction. navigateTo records the item and swaps this view's content for the item's fragment.
 * The back stack is a plain list that the presenter pushes to, counts and trims. popNavigationItem
 * takes the newest entry and navigates there without pushing anything back.
 */
package com.welravel.skykids.widget.navigation

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.widget.FrameLayout
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.home.phone.NoNavigation
import com.welravel.skykids.home.phone.SubLevelNavigation

/**
 * The phone home's content: shows the fragment of the navigation item asked for and keeps the
 * items shown before it, newest last, for back.
 */
class NavigationContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleView, NavigationContainerViewPresenter.View {

    override val presenter: NavigationContainerViewPresenter =
            SkyKidsApplication.from(context).screenManager.createNavigationContainer(this)

    private var currentNavigationItem: NavigationItem = NoNavigation
    private val backStack = mutableListOf<NavigationItem>()

    override fun getCurrentNavigationItem(): NavigationItem = currentNavigationItem

    /**
     * Needs a FragmentActivity as the context and an id on this view, which replace uses as the
     * container. commitNow makes the new fragment current before this returns.
     */
    override fun navigateTo(navigationItem: NavigationItem) {
        currentNavigationItem = navigationItem
        (context as FragmentActivity).supportFragmentManager.beginTransaction()
                .replace(id, navigationItem.getFragment())
                .commitNow()
    }

    override fun pushToBackStack(navigationItem: NavigationItem) {
        backStack.add(navigationItem)
    }

    override fun getBackStackItemCount(navigationItem: NavigationItem): Int = backStack.count { it == navigationItem }

    override fun removeFromBackStack(navigationItem: NavigationItem) {
        // Removes every copy of the item, matching by equality, the same way getBackStackItemCount
        // counts them.
        backStack.removeAll { it == navigationItem }
    }

    override fun removeSubLevelItemsFromBackStack() {
        backStack.removeAll { it is SubLevelNavigation }
    }

    override fun popNavigationItem(): NavigationItem {
        // An empty stack returns NoNavigation and leaves the shown fragment and the current item
        // unchanged.
        if (backStack.isEmpty()) return NoNavigation
        val navigationItem = backStack.removeAt(backStack.size - 1)
        navigateTo(navigationItem)
        return navigationItem
    }
}
