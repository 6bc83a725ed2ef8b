/*
 * Item group that puts a header item or a page link item in front of a copy of the given items.
 */
package com.welravel.skykids.home.page.games.items;

import com.welravel.skykids.extensions.StringExtensionsKt;

import java.util.ArrayList;
import java.util.List;

public class NavigationGroup extends ItemGroup {

    public NavigationGroup(String name, String path, int id, List<Item> items, boolean isHeader) {
        // Copying keeps the index-0 insert off the caller's list.
        super(name, new ArrayList<>(items));

        if(StringExtensionsKt.isNullOrEmpty(path)) {
            path = "/";
        }

        if(isHeader) {
            getItems().add(0, new HeaderItem(name));
        } else {
            getItems().add(0, new PageLinkItem(name, path, id));
        }
    }

}
