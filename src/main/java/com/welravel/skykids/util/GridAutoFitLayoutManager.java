package com.welravel.skykids.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.page.VisiblePositionSource;

import java.util.Arrays;
import java.util.List;

/**
 * GridLayoutManager that auto-fits the grid to the available space according to the dimensions
 * specified.
 *
 */
public class GridAutoFitLayoutManager extends GridLayoutManager implements VisiblePositionSource {

    private final RecyclerView recyclerView;
    private final List<Integer> dimensionIds;
    private final SparseIntArray columnSpans = new SparseIntArray();
    private boolean needsSpanCalc = true;

    private GridAutoFitLayoutManager(List<Integer> pixelSizes, RecyclerView recyclerView) {
        super(recyclerView.getContext(), 1);
        this.dimensionIds = pixelSizes;
        this.recyclerView = recyclerView;
    }

    public GridAutoFitLayoutManager(RecyclerView recyclerView, Integer... dimensionIds) {
        this(Arrays.asList(dimensionIds), recyclerView);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Spans are computed once, on the first layout with a non-zero width, from the width at that
        // time. A later width change does not recompute them.
        if (needsSpanCalc && !dimensionIds.isEmpty() && getWidth() > 0) {
            needsSpanCalc = false;
            int availableWidth = getWidth();

            // Work out the maximum span counts to fill the grid completely
            int totalSpans = 1;
            int maxUsedColumnWidth = 0;

            for (Integer dimensionId : dimensionIds) {
                int childPixelWidth = recyclerView.getResources().getDimensionPixelSize(dimensionId);
                // A cell wider than the available width still gets one column.
                int columns = Math.max(1, availableWidth / childPixelWidth);
                totalSpans *= columns;
                maxUsedColumnWidth = Math.max(maxUsedColumnWidth, columns * childPixelWidth);
            }
            setSpanCount(totalSpans);

            // Work out the span sizes to maintain the goal column widths
            for (Integer dimensionId : dimensionIds) {
                int pixelWidth = recyclerView.getResources().getDimensionPixelSize(dimensionId);
                int columns = Math.max(1, availableWidth / pixelWidth);
                columnSpans.append(dimensionId, totalSpans / columns);
            }

            // Center the drawn grid
            int horizontalPadding = (availableWidth - maxUsedColumnWidth) / 2;

            recyclerView.setPadding(
                horizontalPadding,
                recyclerView.getPaddingTop(),
                horizontalPadding,
                recyclerView.getPaddingBottom()
            );
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * Return the number of columns for a particular dimension id.
     *
     * @param dimensionId the ID of a precalculated dimension
     * @return the number of columns for this dimension
     */
    public int getColumnCount(int dimensionId) {
        // Unknown dimensions count as one span, giving the whole span count as columns.
        return getSpanCount() / getSpanForDimension(dimensionId);
    }

    /**
     * Sets the span size of each position from its dimension id.
     *
     * @param offset the dimension id of each position
     */
    public void setDimensionSpans(final List<Integer> offset) {
        super.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span = 1;
                // Positions beyond the list take one span. The full screen width cell takes the
                // whole row.
                if (position < offset.size()) {
                    Integer sizeDimen = offset.get(position);
                    if (sizeDimen == R.dimen.full_screen_cell_width) {
                        span = getSpanCount();
                    }
                    else {
                        span = getSpanForDimension(sizeDimen);
                    }
                }
                return span;
            }
        });
    }

    private int getSpanForDimension(int dimensionId) {
        return columnSpans.get(dimensionId, 1);
    }
}
