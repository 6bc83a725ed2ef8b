/*
 * Item that always holds null, with Object as its value type.
 */
package com.welravel.skykids.home.page.games.items;

public class NullItem extends Item<Object> {

    public NullItem() {
        super(null);
    }

}
