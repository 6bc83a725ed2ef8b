package com.welravel.skykids.widget.navigation

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.home.phone.Home as HomeNavigation
import com.welravel.skykids.home.phone.Initialising as InitialisingNavigation
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.home.phone.NavigationModel
import com.welravel.skykids.home.phone.NoNavigation
import com.welravel.skykids.home.phone.SubLevelNavigation
import com.welravel.skykids.home.phone.TopLevelNavigation
import rx.Observable

class NavigationContainerViewPresenter(private val view: View,
                                       private val navigationModel: NavigationModel)
    : BasePresenter() {

    interface View {
        /**
         * Return the currently displayed [NavigationItem] in the UI.
         */
        fun getCurrentNavigationItem(): NavigationItem

        /**
         * Add a view based on the provided the [NavigationItem] to the UI.
         */
        fun navigateTo(navigationItem: NavigationItem)

        /**
         * Push the provided [NavigationItem] onto the back stack.
         */
        fun pushToBackStack(navigationItem: NavigationItem)

        /**
         * Return the number of back stack entries for the provided [NavigationItem].
         */
        fun getBackStackItemCount(navigationItem: NavigationItem): Int

        /**
         * Remove the provided [NavigationItem] from the back stack.
         */
        fun removeFromBackStack(navigationItem: NavigationItem)

        /**
         * Remove the sub level items from the back stack.
         */
        fun removeSubLevelItemsFromBackStack()

        /**
         * Pop and return the top [NavigationItem] of the back stack.
         */
        fun popNavigationItem(): NavigationItem
    }

    override fun onViewStarted() {
        super.onViewStarted()
        unsubscribeOnStop(navigationModel.onNavigationRequested()
                .filter {
                    val currentNavigationItem = view.getCurrentNavigationItem()
                    currentNavigationItem != InitialisingNavigation && currentNavigationItem != it
                }
                .subscribe {
                    // manageBackStack must run before navigateTo, because it reads the current
                    // item to decide what to push.
                    manageBackStack(it)
                    view.navigateTo(it)
                })
    }

    override fun onViewResumed() {
        super.onViewResumed()
        // Back and up are handled the same way, and only between resume and pause.
        unsubscribeOnPause(Observable.merge(navigationModel.onBackRequested(), navigationModel.onUpRequested())
                .subscribe {
                    val currentItem = view.popNavigationItem()
                    // NoNavigation from the pop means the stack is empty, so the model is told
                    // instead of being updated.
                    if (currentItem != NoNavigation) navigationModel.updateCurrentNavigationItem(currentItem)
                    else navigationModel.onNavigationStackEmpty()
                })
    }

    private fun manageBackStack(dstNavigationItem: NavigationItem) {
        // The current item is read before navigateTo, so it is pushed as the previous screen;
        // NoNavigation is never pushed.
        val currentNavigationItem = view.getCurrentNavigationItem()
        if (currentNavigationItem != NoNavigation) view.pushToBackStack(currentNavigationItem)
        // Home may keep a single back stack entry and is removed only at two or more; any other
        // destination is removed once it has one entry.
        if ((dstNavigationItem == HomeNavigation && view.getBackStackItemCount(HomeNavigation) > 1)
                || (dstNavigationItem != HomeNavigation && view.getBackStackItemCount(dstNavigationItem) >= 1))
            view.removeFromBackStack(dstNavigationItem)

        // Leaving a sub level for a top level item drops the sub level entries
        if (currentNavigationItem is SubLevelNavigation && dstNavigationItem is TopLevelNavigation) {
            view.removeSubLevelItemsFromBackStack()
        }
    }
}
