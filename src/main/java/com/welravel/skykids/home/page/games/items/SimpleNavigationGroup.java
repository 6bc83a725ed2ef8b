/*
 * Navigation group whose constructor arguments pass unchanged to NavigationGroup, with no added
 * behaviour.
 */
package com.welravel.skykids.home.page.games.items;

import java.util.List;

public class SimpleNavigationGroup extends NavigationGroup {

    public SimpleNavigationGroup(String name, String endpoint, int pageType, List<Item> items, boolean isHeaderGroup) {
        super(name, endpoint, pageType, items, isHeaderGroup);
    }

}
