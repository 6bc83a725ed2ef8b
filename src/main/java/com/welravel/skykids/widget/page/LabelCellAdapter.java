/*
 * Extends the cell adapter with section label rows: type 3 shows a title and type 4 is a header
 * with its label and shadow hidden. Label row positions are kept in labelPositions, which
 * getTagDrawable uses to cycle tag colours by label order. Position queries let a scroll listener
 * find the label that governs a row. These two types are built only after the base adapter returns
 * null.
 */
package com.welravel.skykids.widget.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welravel.skykids.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LabelCellAdapter extends CellAdapter {

    /**
     * Tags cycle through these four by label order, so the fifth label reuses the first.
     */
    private static final int[] TAG_DRAWABLES = {
            R.drawable.show_series_tag_blue,
            R.drawable.show_series_tag_red,
            R.drawable.show_series_tag_purple,
            R.drawable.show_series_tag_orange
    };

    /**
     * Adapter positions of label rows in the order they were recorded; refreshLabelPositions
     * rebuilds it from the cells.
     */
    private final List<Integer> labelPositions = new ArrayList<>();

    protected LabelCellAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Base types 0 to 2 take precedence; label types are built only when the base returns
        // null.
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder != null) {
            return viewHolder;
        } else {
            switch (viewType) {
                case 3: // label
                    return new LabelHeaderViewHolder(new LabelHeaderView(parent.getContext()));
                case 4: // hidden label
                    LabelHeaderView headerView = new LabelHeaderView(parent.getContext());
                    headerView.setLabelVisible(false);
                    headerView.setShadowVisible(false);
                    return new LabelHeaderViewHolder(headerView);
            }
        }

        return null;
    }

    protected void addLabel(String labelTitle) {
        // Appending makes the returned position the last index, so appended labels keep
        // labelPositions ascending.
        int position = addCell(new Cell(3, labelTitle), R.dimen.full_screen_cell_width);
        labelPositions.add(position);
    }

    protected void insertLabel(int index, String label) {
        insertCell(index, new Cell(3, label), R.dimen.full_screen_cell_width);
        // The index is appended after existing entries; refreshLabelPositions rebuilds the list in
        // row order with current indices.
        labelPositions.add(index);
    }

    protected void refreshLabelPositions() {
        labelPositions.clear();
        // Scans every cell so both shown (3) and hidden (4) labels count, as addLabel and
        // addHiddenLabel do.
        for (int i = 0; i < getCells().size(); i++) {
            Cell cell = getCell(i);
            if (cell.getViewType() == 3 || cell.getViewType() == 4) {
                labelPositions.add(i);
            }
        }
    }

    protected void addHiddenLabel() {
        int position = addCell(new Cell(4, null), R.dimen.full_screen_cell_width);
        labelPositions.add(position);
    }

    protected void insertHiddenLabel(int index) {
        int position = insertCell(index, new Cell(4, null), R.dimen.full_screen_cell_width);
        labelPositions.add(position);
    }

    public boolean isLabel(int position) {
        // The bounds checks give false for NO_POSITION or a position past the end instead of
        // throwing; hidden labels also give false.
        return position != RecyclerView.NO_POSITION && position < getItemCount() && getCell(position).getViewType() == 3;
    }

    public boolean isHiddenLabel(int position) {
        return position != RecyclerView.NO_POSITION && position < getItemCount() && getCell(position).getViewType() == 4;
    }

    public int findLabelAtOrBefore(int position) {
        if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
            return RecyclerView.NO_POSITION;
        }

        // Includes position itself; e.g. with labels at 0 and 5, position 7 gives 5 and position 4
        // gives 0.
        for (int labelPosition = position; labelPosition >= 0; labelPosition--) {
            Cell cell = getCell(labelPosition);
            if (cell.getViewType() == 3 || cell.getViewType() == 4) {
                return labelPosition;
            }
        }

        return RecyclerView.NO_POSITION;
    }

    public int getTagDrawable(int position) {
        // The tag follows the label's rank in labelPositions: with labels at 0, 6 and 13, position
        // 13 has index 2 and takes the purple tag.
        int index = labelPositions.indexOf(position);
        return TAG_DRAWABLES[index % TAG_DRAWABLES.length];
    }

    public String getLabelTitle(int position) {
        // Hidden labels carry a null payload, so their title is null.
        return (String) getCell(position).getData();
    }

    @Override
    public void clearCells() {
        // Clears the base lists and selection, then the label positions so none refer to removed
        // rows.
        super.clearCells();
        labelPositions.clear();
    }
}
