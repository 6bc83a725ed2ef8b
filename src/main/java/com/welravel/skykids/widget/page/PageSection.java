/*
 * Holds a section's position, its sheet state and a highlighted flag, all fixed at construction;
 * only the position has a getter.
 */
package com.welravel.skykids.widget.page;

import com.welravel.skykids.home.SheetState;

/**
 * Contains data related to the representation of a HomeActivity section.
 */
public class PageSection {

    private final int position;
    private final SheetState section;
    private final boolean highlighted;

    public PageSection(int position, SheetState section, boolean highlighted) {
        this.position = position;
        this.section = section;
        this.highlighted = highlighted;
    }

    public int getPosition() {
        return position;
    }
}
