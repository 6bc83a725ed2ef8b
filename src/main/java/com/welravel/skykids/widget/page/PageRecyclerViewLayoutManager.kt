package com.welravel.skykids.widget.page

/**
 * Marks the layout managers made for a page's recycler view (PageRecyclerView), which reads their
 * visible positions.
 */
interface PageRecyclerViewLayoutManager : VisiblePositionSource
