/*
 * Wraps a label header view as a RecyclerView holder and lets the adapter set its title and tag
 * background together through bindLabel.
 */
package com.welravel.skykids.widget.page;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

public final class LabelHeaderViewHolder extends RecyclerView.ViewHolder {

    private final LabelHeaderView labelHeader;

    public LabelHeaderViewHolder(LabelHeaderView labelHeader) {
        super(labelHeader);

        this.labelHeader = labelHeader;

        ButterKnife.bind(this, labelHeader);
    }

    public void bindLabel(String label, int headerTagBackground) {
        labelHeader.setTitle(label);
        labelHeader.setTabBackgroundResource(headerTagBackground);
    }
}
