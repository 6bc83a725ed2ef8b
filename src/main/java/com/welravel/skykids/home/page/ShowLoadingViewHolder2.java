/*
 * RecyclerView placeholder holder that inflates the character-loading layout against its parent
 * without attaching it, leaving attachment to the RecyclerView.
 */
package com.welravel.skykids.home.page;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welravel.skykids.R;

public class ShowLoadingViewHolder2 extends RecyclerView.ViewHolder {

    public ShowLoadingViewHolder2(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_character_loading, parent, false));
    }
}
