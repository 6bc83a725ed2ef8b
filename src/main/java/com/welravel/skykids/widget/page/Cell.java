/*
 * Holds a fixed view type code and an optional payload object for one adapter row.
 */
package com.welravel.skykids.widget.page;

public class Cell {

    private final int viewType;
    private final Object data;

    public Cell(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public Object getData() {
        return data;
    }
}
