/*
 * Keeps a pinned label header in step with a grid RecyclerView as it scrolls. Each scroll adds dy
 * to scrollY, shows the pinned view once scrollY is non-zero and finds the top row. The header is
 * then either pushed up by a label row arriving at the top or shows the title of the label
 * governing the top row, and its shadow depends on how far down that row is. Titles and tag
 * colours come from the adapter's label queries.
 */
package com.welravel.skykids.widget.page;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welravel.skykids.R;
import com.welravel.service.dataservice.util.StringUtils;

public class StickyHeaderScrollListener extends RecyclerView.OnScrollListener {

    private final View pinnedView;
    private final GridLayoutManager layoutManager;
    private final int headerHeight;
    private final LabelHeaderView headerView;
    private final LabelCellAdapter adapter;

    /**
     * Last known top row; kept when findTopPosition returns NO_POSITION so the header does not
     * reset.
     */
    private int currentPosition = RecyclerView.NO_POSITION;
    private View currentHeader;
    /**
     * Running sum of the vertical deltas this listener has received; zero means back at the
     * starting offset.
     */
    private int scrollY;

    public StickyHeaderScrollListener(GridLayoutManager layoutManager, LabelHeaderView headerView, LabelCellAdapter adapter, View pinnedView) {
        this.layoutManager = layoutManager;
        this.headerView = headerView;
        this.adapter = adapter;
        this.pinnedView = pinnedView;

        // Header shadow, label and pinned view start hidden until the first scroll.
        setShadowShown(false);
        updateLabelVisibility(false);
        setPinnedVisible(false);

        Context context = headerView.getContext();
        // Header height in pixels; a label row closer to the top than this pushes the header up.
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.label_header_height);
    }

    private void setPinnedY(float translationY) {
        if (pinnedView != null) {
            pinnedView.setY(translationY);
        }
    }

    private void setPinnedVisible(boolean shown) {
        if (pinnedView != null) {
            pinnedView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        scrollY += dy;
        // Keeps the pinned view level with the RecyclerView's top.
        setPinnedY(recyclerView.getY());
        setPinnedVisible(scrollY != 0);

        int topPosition = findTopPosition();

        currentPosition = topPosition == RecyclerView.NO_POSITION ? currentPosition : topPosition;

        // When the top row is itself a label, the header shows the previous section's label and is
        // pushed by this one.
        if (adapter.isLabel(currentPosition) || adapter.isHiddenLabel(currentPosition)) {
            currentHeader = layoutManager.findViewByPosition(currentPosition);
            updateStickyHeader();
        } else if (headerView.getTranslationY() == 0) {
            setShadowShown(false);
            int labelPosition = adapter.findLabelAtOrBefore(currentPosition);
            if (labelPosition != RecyclerView.NO_POSITION) {
                // Clears any push offset left from a label passing under the header.
                headerView.setLabelTranslationY(0);
                updateLabel(labelPosition);
                updateLabelVisibility(true);
            } else {
                updateLabelVisibility(false);
            }
        } else {
            // Header displaced: the shadow shows once the top row is past 1, or past 0 when no top
            // row was found, and rows 0 or 1 at the top hide it.
            if ((topPosition == RecyclerView.NO_POSITION && currentPosition > 0) || currentPosition > 1) {
                setShadowShown(true);
            } else if (topPosition == 0 || topPosition == 1) {
                setShadowShown(false);
            }

            int labelPosition = adapter.findLabelAtOrBefore(currentPosition);
            if (labelPosition != RecyclerView.NO_POSITION) {
                headerView.setLabelTranslationY(0);
                updateLabel(labelPosition);
                updateLabelVisibility(true);
            } else {
                updateLabelVisibility(false);
            }
        }
    }

    private int findTopPosition() {
        // A fully visible first row is preferred.
        int firstFullyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstFullyVisibleItemPosition != RecyclerView.NO_POSITION) {
            return firstFullyVisibleItemPosition;
        }

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        // If the first visible row is partly above the top, the next row with a laid-out view is
        // used; e.g. row 4 half scrolled off gives 5.
        if (firstView != null && firstView.getY() < 0) {
            for (int i = firstVisibleItemPosition + 1; i < adapter.getItemCount(); i++) {
                View nextView = layoutManager.findViewByPosition(i);
                if (nextView != null) {
                    return i;
                }
            }
        }

        // Falls back to the first visible row, which is NO_POSITION when nothing is laid out.
        return firstVisibleItemPosition;
    }

    private void updateLabel(int position) {
        String title = adapter.getLabelTitle(position);
        headerView.setTitle(title);
        headerView.setTabBackgroundResource(adapter.getTagDrawable(position));
    }

    private void updateStickyHeader() {
        if (currentHeader != null) {
            // Looks before the incoming label so the header keeps the outgoing section's title;
            // with labels at 0 and 8 and row 8 on top it shows label 0, and at row 0 the lookup of
            // -1 returns NO_POSITION.
            int labelPosition = adapter.findLabelAtOrBefore(currentPosition - 1);
            if (labelPosition > RecyclerView.NO_POSITION) {
                updateLabel(labelPosition);
                updateLabelVisibility(true);
            } else {
                updateLabelVisibility(false);
            }

            // Within headerHeight of the top the header shifts up by the gap; e.g. height 48 and
            // label top 30 translate it by -18.
            if (currentHeader.getTop() <= headerHeight) {
                headerView.setLabelTranslationY(currentHeader.getTop() - headerHeight);
            } else {
                headerView.setLabelTranslationY(0);
            }
        }
    }

    private void setShadowShown(boolean shown) {
        headerView.setShadowVisible(shown);
    }

    private void updateLabelVisibility(boolean visible) {
        // The label shows only when requested and the header's title is non-empty according to
        // StringUtils.isEmpty.
        headerView.setLabelVisible(visible && !StringUtils.isEmpty(headerView.getTitle()));
    }
}
