package com.welravel.skykids.widget.carousel;

import android.view.View;

/**
 * Provides measurements for aspects of the {@link CarouselView}.
 */
public interface MeasuresProvider {


    /**
     * @param child        the view for which the offset is to be calculated.
     * @param leftPosition the left position of the child.
     * @return the right position of the child view.
     */
    int leftOffsetFor(View child, int leftPosition);


    /**
     * @param child        the view for which the offset is to be calculated.
     * @param rightPosition the right position of the child.
     * @return the left position of the child view.
     */
    int rightOffsetFor(View child, int rightPosition);

    /**
     * @param child        the view for which the centre offset is to be calculated.
     * @param leftPosition the left position of the child.
     * @return the right calculated offset.
     */
    int centreOffsetFor(View child, int leftPosition);



    /**
     * @param left the left edge of the centre item.
     * @return the left snapping position number.
     */
    int leftSnapOffset(int left);

    /**
     * @param left the left edge of the centre item.
     * @return the right snapping position number.
     */
    int rightSnapOffset(int left);

}
