package com.welravel.skykids.widget.carousel;

import android.view.View;

/**
 * to apply a view based transformation on the Carousel items
 */
public interface Transformer {
    /**
     * Called on each child after every layoutView call, including when the layout itself is
     * skipped.
     */
    void transform(final View view);
}
