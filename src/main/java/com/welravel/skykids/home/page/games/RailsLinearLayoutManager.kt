/*
 * A LinearLayoutManager in default vertical orientation that also implements
 * PageRecyclerViewLayoutManager, adding no behaviour of its own.
 */
package com.welravel.skykids.home.page.games

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.welravel.skykids.widget.page.PageRecyclerViewLayoutManager

class RailsLinearLayoutManager(context: Context?) : LinearLayoutManager(context), PageRecyclerViewLayoutManager
