/*
 * Extends Toolbar with three parts: an ActionMenuView at the start for navigation items, the
 * Toolbar's own menu for actions, and a centred ViewSwitcher whose first child is the title
 * TextView. Menus are inflated only through the ToolbarHost. Setting the host or either menu
 * resource clears both menus and re-inflates whatever is set, so these calls may come in any
 * order. Clicks from both menus go to the same host handler, and titleClicks exposes clicks on the
 * whole switcher.
 */
package com.welravel.skykids.widget.toolbar;

import android.content.Context;
import android.support.annotation.MenuRes;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

/**
 * The app's toolbar: a navigation menu at the start, an action menu at the end, and a title that
 * can switch to a second view (the app version). Its host inflates the menus and handles their
 * items.
 */
public class SkyToolbar extends Toolbar {

    public interface ToolbarHost {
        void inflateMenu(@MenuRes int menuRes, Menu menu);

        /**
         * Both click callbacks default to false. onItemClick tries onMenuItemSelected first and
         * calls onMenuItemClicked only when that returns false, so a host need override just one.
         */
        default boolean onMenuItemSelected(MenuItem item) {
            return false;
        }

        default boolean onMenuItemClicked(MenuItem item) {
            return false;
        }
    }

    private final ActionMenuView navigationMenuView;
    private final ViewSwitcher titleSwitcher;
    private final TextView titleTextView;
    private ToolbarHost toolbarHost;
    /**
     * Menu resource ids, where 0 means none; fields start at 0, so nothing is inflated until a
     * menu is set.
     */
    private int navigationMenuRes;
    private int actionMenuRes;

    public SkyToolbar(Context context) {
        this(context, null);
    }

    public SkyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        navigationMenuView = new ActionMenuView(context);
        navigationMenuView.setOnMenuItemClickListener(this::onItemClick);
        addView(navigationMenuView, new Toolbar.LayoutParams(Gravity.START));
        titleSwitcher = new ViewSwitcher(context);
        titleTextView = new TextView(context);
        titleSwitcher.addView(titleTextView);
        addView(titleSwitcher, new Toolbar.LayoutParams(Gravity.CENTER));
        setOnMenuItemClickListener(this::onItemClick);
    }

    public ToolbarHost getToolbarHost() {
        return toolbarHost;
    }

    public void setToolbarHost(ToolbarHost toolbarHost) {
        this.toolbarHost = toolbarHost;
        inflateMenus();
    }

    public void setNavigationMenu(@MenuRes int menuRes) {
        navigationMenuRes = menuRes;
        inflateMenus();
    }

    /**
     * A null resource shows no navigation menu (the profile set-up hides its back button so).
     */
    public void setNavigationMenu(@android.support.annotation.Nullable Integer menuRes) {
        // A null Integer reaches the int overload as 0, which inflateMenus treats as no navigation
        // menu.
        setNavigationMenu(menuRes == null ? 0 : menuRes.intValue());
    }

    public void setActionMenu(@MenuRes int menuRes) {
        actionMenuRes = menuRes;
        inflateMenus();
    }

    public void setToolbarTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * The view shown in place of the title by showNextTitle.
     */
    public void setVersionView(View versionView) {
        // Index 0 is the title TextView from the constructor, so index 1 can only be an earlier
        // version view. Removing it first keeps the switcher within its two-child limit, and
        // showNext then toggles between title and version.
        if (titleSwitcher.getChildCount() > 1) {
            titleSwitcher.removeViewAt(1);
        }
        titleSwitcher.addView(versionView);
    }

    public void showNextTitle() {
        // With no version view the switcher has one child, so showNext stays on the title.
        titleSwitcher.showNext();
    }

    public Observable<Void> titleClicks() {
        return RxView.clicks(titleSwitcher);
    }

    private void inflateMenus() {
        // Clearing first makes a changed resource replace the old items instead of adding to them;
        // with no host, both menus stay empty.
        navigationMenuView.getMenu().clear();
        getMenu().clear();
        if (toolbarHost != null) {
            if (navigationMenuRes != 0) {
                toolbarHost.inflateMenu(navigationMenuRes, navigationMenuView.getMenu());
            }
            if (actionMenuRes != 0) {
                toolbarHost.inflateMenu(actionMenuRes, getMenu());
            }
        }
    }

    private boolean onItemClick(MenuItem item) {
        return toolbarHost != null && (toolbarHost.onMenuItemSelected(item) || toolbarHost.onMenuItemClicked(item));
    }
}
