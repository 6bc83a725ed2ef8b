/*
 * Kotlin one-argument function answering whether the stored search text contains the string it
 * receives; invoke casts its argument to String.
 */
package com.welravel.skykids.util.text;

final class StringContainsPredicate implements kotlin.jvm.functions.Function1 {
    private final String searchText;

    private StringContainsPredicate(String searchText) {
        this.searchText = searchText;
    }

    static kotlin.jvm.functions.Function1 create(String searchText) {
        return new StringContainsPredicate(searchText);
    }

    @Override
    public Object invoke(Object o) {
        return searchText.contains((String) o);
    }
}
