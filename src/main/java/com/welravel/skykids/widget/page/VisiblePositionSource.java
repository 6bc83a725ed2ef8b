/*
 * Supplies a list's last visible and last fully visible item positions.
 */
package com.welravel.skykids.widget.page;

public interface VisiblePositionSource {
    public int findLastVisibleItemPosition();

    public int findLastCompletelyVisibleItemPosition();
}
