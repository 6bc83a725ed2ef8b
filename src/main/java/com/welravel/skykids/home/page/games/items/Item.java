/*
 * Holds one value of any type in a final field; the value may be null.
 */
package com.welravel.skykids.home.page.games.items;

import android.support.annotation.Nullable;

public class Item<T> {

    private final T value;

    public Item(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T getValue() {
        return value;
    }

}
