/*
 * Wraps a group's name as an Item for its header row.
 */
package com.welravel.skykids.home.page.games.items;

/**
 * The first entry of a header group: the group's name.
 */
public class HeaderItem extends Item<String> {

    public HeaderItem(String name) {
        super(name);
    }

}
