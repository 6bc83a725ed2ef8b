/*
 * Adapts ContentResponseAdapter.adaptShows into an untyped Func1 for mapping show-list responses.
 */
package com.welravel.skykids.common.catalog;

import rx.functions.Func1;

import java.util.List;

final class ShowListMapper implements Func1 {
    private final ContentResponseAdapter showMapper;

    private ShowListMapper(ContentResponseAdapter showMapper) {
        this.showMapper = showMapper;
    }

    static Func1 create(ContentResponseAdapter showMapper) {
        return new ShowListMapper(showMapper);
    }

    @Override
    public Object call(Object shows) {
        // The input must be a List; otherwise the cast throws ClassCastException.
        return showMapper.adaptShows((List) shows);
    }
}
