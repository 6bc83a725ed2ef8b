/*
 * Named list of items, where the one-argument constructor uses an empty name. The list is stored
 * and returned as given, so callers share it.
 */
package com.welravel.skykids.home.page.games.items;

import java.util.List;

public class ItemGroup {

    private final String name;
    private final List<Item> items;

    public ItemGroup(List<Item> items) {
        this("", items);
    }

    public ItemGroup(String name, List<Item> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<Item> getItems() {
        return items;
    }

}
