/*
 * Backs a RecyclerView with a flat list of cells, a parallel list of width resource ids and a list
 * of selected payloads. Subclasses append or insert cells through addCell and insertCell, which
 * keep cells and cellWidths at the same indices. The adapter reports each cell's view type and
 * builds holders for types 0 to 2, leaving type 2 to the subclass. Selection is matched by payload
 * equality, and each change notifies the affected rows.
 */
package com.welravel.skykids.widget.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welravel.skykids.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CellAdapter extends RecyclerView.Adapter {

    /**
     * The cells to be rendered.
     */
    private final List<Cell> cells = new ArrayList<>();
    /**
     * Width for each cell, at the same index as its cell; holds dimension resource ids rather than
     * pixels, as populate compares them with R.dimen.full_screen_cell_width.
     */
    private final List<Integer> cellWidths = new ArrayList<>();
    /**
     * When isMultiSelect is false, toggleSelection leaves exactly one item here.
     */
    private final List<Object> selectedItems = new ArrayList<>();
    private final Context context;
    /**
     * One zero-sized view shared by every spacer holder, so setSpacerHeight resizes it in place.
     */
    private final View spacerView;

    protected CellAdapter(Context context) {
        this.context = context;
        spacerView = new View(context);
        spacerView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 to 2 are handled here; any other type returns null so a subclass override can
        // build it after calling super.
        switch (viewType) {
            case 0: // spacer cell
                 return new RecyclerView.ViewHolder(spacerView) {};
            case 1: // nested recycler cell
                 return new RecyclerView.ViewHolder(new PageRecyclerView.SpacerView(context)) {};
            case 2: // show cell
                return createLoadingViewHolder(parent);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cells.get(position).getViewType();
    }

    protected void addSpacerCell() {
        addCell(new Cell(0, null), R.dimen.full_screen_cell_width);
    }

    protected void addNestedRecyclerCell() {
        addCell(new Cell(1, null), R.dimen.full_screen_cell_width);
    }

    protected abstract RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent);

    protected abstract int getCellWidth();
    protected abstract boolean isMultiSelect();

    public void populate(boolean showPlaceholders) {
        // clearCells empties the cell list before it clears the selection, so no per-row
        // notifications fire there; the final notifyDataSetChanged refreshes everything.
        clearCells();
        if (showPlaceholders) {
            addSpacerCell();
            // A full-screen width yields one placeholder and any other width twelve, e.g. a
            // subclass with a smaller width gets a spacer followed by 12 loading cells.
            int numberOfCells = getCellWidth() == R.dimen.full_screen_cell_width ? 1 : 12;
            for (int index = 0; index < numberOfCells; index++) {
                addCell(new Cell(2, null), getCellWidth());
            }
        }

        // Runs even when showPlaceholders is false, so the list is then shown empty.
        notifyDataSetChanged();
    }

    public void setSpacerHeight(int height) {
        // Changes the shared layout params directly, so requestLayout is needed for the new height
        // to take effect.
        spacerView.getLayoutParams().height = height;
        spacerView.requestLayout();
    }

    protected void clearCells() {
        cells.clear();
        cellWidths.clear();
        clearSelection();
    }

    /**
     * Appends the cell by calling insertCell at the end of the list.
     */
    protected int addCell(Cell cell, int cellWidth) {
        return insertCell(cells.size(), cell, cellWidth);
    }

    protected int insertCell(int index, Cell cell, int cellWidth) {
        // Both lists take the same index so cellWidths stays aligned with cells; index must lie in
        // 0..size or add throws IndexOutOfBoundsException.
        cells.add(index, cell);
        cellWidths.add(index, cellWidth);
        return index;
    }

    /**
     * Linear search using equals on payloads; returns the first matching position, and NO_POSITION
     * for null or no match.
     */
    private int indexOfItem(Object item) {
        if (item == null) {
            return RecyclerView.NO_POSITION;
        }

        for (int i = 0; i < cells.size(); i++) {
            if (item.equals(cells.get(i).getData())) {
                return i;
            }
        }

        return RecyclerView.NO_POSITION;
    }

    protected Cell getCell(int index) {
        return cells.get(index);
    }

    protected List<Cell> getCells() {
        // Returns the live list, so changes made through it affect the adapter without any
        // notification.
        return cells;
    }

    public List<Integer> getCellWidths() {
        return cellWidths;
    }

    public boolean hasSelection() {
        return !selectedItems.isEmpty();
    }

    protected List<Object> getSelectedItems() {
        return selectedItems;
    }

    protected boolean isSelected(Object item) {
        return selectedItems.contains(item);
    }

    public void toggleSelection(Object item) {
        // An item that no cell carries is ignored and nothing changes.
        int selectedIndex = indexOfItem(item);
        if (selectedIndex == RecyclerView.NO_POSITION) {
            return;
        }

        if (isMultiSelect()) {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
        } else {
            // The old selection's row is looked up before clearing so it can be redrawn as
            // unselected; e.g. selecting the item at row 5 while row 2 is selected notifies 2 and
            // then 5.
            int previousSelection = selectedItems.isEmpty() ? RecyclerView.NO_POSITION : indexOfItem(selectedItems.get(0));
            selectedItems.clear();
            selectedItems.add(item);
            if (previousSelection != RecyclerView.NO_POSITION) {
                notifyItemChanged(previousSelection);
            }
        }
        // The toggled row is refreshed in both modes.
        notifyItemChanged(selectedIndex);
    }

    public void clearSelection() {
        // Walks from the end so remove(index) never shifts items not yet visited; each removed
        // item's row, if still present, is refreshed.
        for (int index = selectedItems.size() - 1; index >= 0; index--) {
            Object item = selectedItems.remove(index);
            int position = indexOfItem(item);
            if (position != RecyclerView.NO_POSITION) {
                notifyItemChanged(position);
            }
        }
    }
}
