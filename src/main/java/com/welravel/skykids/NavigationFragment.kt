/*
 * Builds each phone-home screen inside a shared shell layout. onCreateView lets the base class
 * inflate the shell, then attaches the subclass's content layout into the navigationContent
 * container. Both toolbars get their menus through configureToolbarMenu, and clicks from either
 * one go to onToolbarItemClicked. There the back button is handed to the presenter when it is a
 * NavigationFragmentPresenter, while the grown-ups and info buttons each start their own activity.
 */
package com.welravel.skykids

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.info.InfoActivity
import com.welravel.skykids.signin.SignInActivity
import com.welravel.skykids.signin.SignInPresenter

/**
 * A screen of the phone home: a toolbar (title, a navigation menu and an action menu) above the
 * screen's own content layout. The item it shows is in its arguments under NAV_ITEM_BUNDLE_KEY.
 */
abstract class NavigationFragment<P : BasePresenter> : BaseFragment<P>() {

    abstract fun getContentLayoutId(): Int

    override fun getLayoutId(): Int = R.layout.fragment_navigation

    /**
     * Throws if arguments are missing or hold no item under the key, because both the !! and the
     * cast to a non-null type fail; the fragment must be created with this argument set.
     */
    val navigationItem: NavigationItem
        get() = arguments!!.getSerializable("NAV_ITEM_BUNDLE_KEY") as NavigationItem

    /**
     * Looked up again on every access and only valid after onCreateView, since view!! throws while
     * the fragment has no view.
     */
    private val toolbar: Toolbar
        get() = view!!.findViewById(R.id.toolbar)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // With attachToRoot set to true, the content is added straight into the container, so the
        // view returned below is already complete.
        inflater.inflate(getContentLayoutId(), view.findViewById(R.id.navigationContent), true)
        return view
    }

    /**
     * A screen of the phone home is only used while attached.
     */
    override fun getContext(): Context = super.getContext()!!

    /**
     * Returns an empty title unless a subclass overrides it.
     */
    open fun getTitle(): String = ""

    open fun setToolbarTitle(title: String) {
        toolbar.title = title
    }

    open fun setToolbarContentDescription(description: String) {
        toolbar.contentDescription = description
    }

    /**
     * Shows the navigation menu (-1: none) at the start of the toolbar and the action menu (-1:
     * none) at its end.
     */
    fun configureToolbarMenu(navigationMenu: Int = -1, actionMenu: Int = -1) {
        val navigationToolbar: Toolbar = view!!.findViewById(R.id.navigationToolbar)
        // Each menu is cleared before it is inflated, so calling this again replaces the items
        // rather than appending to them; passing -1 leaves that toolbar empty.
        navigationToolbar.menu.clear()
        if (navigationMenu != -1) navigationToolbar.inflateMenu(navigationMenu)
        // Both toolbars share one handler, so an item id behaves the same whichever toolbar holds
        // it.
        navigationToolbar.setOnMenuItemClickListener(::onToolbarItemClicked)
        toolbar.menu.clear()
        if (actionMenu != -1) toolbar.inflateMenu(actionMenu)
        toolbar.setOnMenuItemClickListener(::onToolbarItemClicked)
    }

    /**
     * These three functions differ only in name. Each one sets the action menu and, through the
     * default -1, also clears the navigation menu.
     */
    fun inflateToolbarMenu(menuRes: Int) = configureToolbarMenu(actionMenu = menuRes)

    fun showToolbarMenu(menuRes: Int) = configureToolbarMenu(actionMenu = menuRes)

    fun setToolbarMenu(secondaryMenuId: Int) = configureToolbarMenu(actionMenu = secondaryMenuId)

    /**
     * Returns true for the ids it handles, so the toolbar treats the click as consumed. Unknown
     * ids return false, which lets an overriding subclass fall back to this method for the shared
     * buttons.
     */
    open fun onToolbarItemClicked(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.backButton -> {
                (presenter as? NavigationFragmentPresenter)?.onUpClicked()
                // Reports the click as handled even when the presenter is of another type and
                // nothing happens.
                true
            }
            // The grown-ups area asks for the account's sign-in first, as the tablet home's does.
            R.id.grownUpsButton -> {
                startActivity(SignInActivity.createIntent(context, SignInPresenter.SignInDestination.PARENTS_AREA_ACTIVITY, false))
                true
            }
            R.id.infoButton -> {
                startActivity(InfoActivity.getStartIntent(context))
                true
            }
            else -> false
        }
    }
}
