/*
 * Editorial rail holder that adds nothing; RailsAdapter uses it for loading cells.
 */
package com.welravel.skykids.home.page.games;

import android.view.ViewGroup;

class DefaultEditorialRailViewHolder extends EditorialRailViewHolder {

    DefaultEditorialRailViewHolder(ViewGroup parent) {
        super(parent);
    }
}
