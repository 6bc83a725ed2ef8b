/*
 * Item group with an empty name and an empty item list.
 */
package com.welravel.skykids.home.page.games.items;

import java.util.Collections;

public class EmptyGroup extends ItemGroup {

    public EmptyGroup() {
        super(Collections.<Item>emptyList());
    }

}
