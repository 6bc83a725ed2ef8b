/*
 * Pairs an ErrorModel with an item group built from an always-empty item list, so the rail carries
 * only the error.
 */
package com.welravel.skykids.home.page.games.items;

import com.welravel.skykids.common.error.ErrorModel;

import java.util.Collections;

/**
 * A rail with no items that shows an error in place of the games.
 */
public class ErrorRailModel extends ItemGroup {

    private final ErrorModel errorModel;

    public ErrorRailModel(ErrorModel errorModel) {
        super(Collections.<Item>emptyList());

        this.errorModel = errorModel;
    }

    public ErrorModel getErrorModel() {
        return errorModel;
    }

}
