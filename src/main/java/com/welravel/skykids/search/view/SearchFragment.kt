/*
 * Search screen view that turns user input into Rx streams for the presenter and applies the
 * presenter's commands back to the widgets. Each listener registered in onViewCreated pushes into
 * a PublishSubject, and the matching onXxx method hands that same subject to the presenter as an
 * Observable. Because PublishSubject does not replay, events emitted before the presenter
 * subscribes are lost. Results arrive through setData as sections, and the adapter's click
 * callbacks feed back into the show and retry streams.
 */
package com.welravel.skykids.search.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerViewAccessibilityDelegate
import android.support.v7.widget.SearchView
import android.view.View
import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.NavigationFragment
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.extensions.DeviceUtils
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.search.view.adapter.SearchAdapter
import com.welravel.skykids.shows.view.adapter.ShowItem
import com.welravel.skykids.util.ViewAnimations
import kotlinx.android.synthetic.main.fragment_search.*
import rx.Observable
import rx.subjects.PublishSubject

class SearchFragment : NavigationFragment<SearchPresenter>(), SearchPresenter.View {

    /**
     * Each subject is both the sink that listeners push into and the Observable given to the
     * presenter; they belong to the fragment, so a re-created view keeps feeding the same streams.
     */
    private val searchTextSubject = PublishSubject.create<String>()
    private val searchFocusSubject = PublishSubject.create<Boolean>()
    private val recyclerViewTouchSubject = PublishSubject.create<Unit>()
    private val showClickSubject = PublishSubject.create<Show>()
    private val retryClickSubject = PublishSubject.create<String>()
    private val clearSearchClickedSubject = PublishSubject.create<Unit>()
    private val currentListScrolledSubject = PublishSubject.create<Int>()

    // Retry re-emits the text currently in the search box
    private val adapter = SearchAdapter({ showClickSubject.onNext(it) }, { retryClickSubject.onNext(getSearchText()) })

    override fun getContentLayoutId(): Int = R.layout.fragment_search

    override fun createPresenter(): SearchPresenter =
        SkyKidsApplication.from(context).screenManager.createPresenter(this)

    override fun getSearchText(): String = searchView.query.toString()

    override fun getTitle(): String = getString(R.string.channel_search_accessibility)

    /**
     * Counts only ShowItem rows, so headers or other row types are excluded; for example, two
     * section headers plus five shows gives 5.
     */
    override fun getTotalSearchResults(): Int = adapter.items.filterIsInstance<ShowItem>().count()

    override fun setToolbarMenu(infoPageEnabled: Boolean) {
        showToolbarMenu(menuRes = if (infoPageEnabled) R.menu.action_menu_grown_ups_info else R.menu.action_menu_grown_ups)
    }

    override fun onViewCreated() {
        super.onViewCreated()

        searchRecyclerView.setAdapter(adapter)
        searchRecyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        // Only the vertical delta since the last callback is forwarded, positive when moving
        // toward the end of the list; dx is dropped.
        searchRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                currentListScrolledSubject.onNext(dy)
            }
        })

        searchView.setOnQueryTextFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
            searchFocusSubject.onNext(hasFocus)
        })

        searchView.setOnQueryTextListener(QueryListener())

        search_mag_icon.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        search_mag_icon.setOnClickListener({ searchView.requestFocusFromTouch() })
        search_mag_icon.setOnClickListener { searchView.requestFocusFromTouch() }

        search_close_btn.setOnClickListener {
            clearSearchClickedSubject.onNext(Unit)
        }

        // Returning false leaves the touch unconsumed, so the list still scrolls and rows still
        // receive clicks while the subject only observes.
        searchRecyclerView.setOnTouchListener { _, _ ->
            recyclerViewTouchSubject.onNext(Unit)
            false
        }

        // Accessibility actions, such as a screen-reader scroll, emit the same touch event as a
        // finger touch; the super call keeps the default action handling.
        searchRecyclerView.setAccessibilityDelegateCompat(object : RecyclerViewAccessibilityDelegate(searchRecyclerView) {
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                recyclerViewTouchSubject.onNext(Unit)
                return super.performAccessibilityAction(host, action, args)
            }
        })
    }

    override fun setShadowVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE

        // Animates only when the visibility actually changes, so repeated calls with the same
        // value don't restart the 200 ms fade.
        if (shadowView.visibility != visibility) {
            if (visible)
                ViewAnimations.fadeIn(shadowView, 200)
            else
                ViewAnimations.fadeOut(shadowView, 200)
        }
    }

    override fun onSearchTextChanged(): Observable<String> = searchTextSubject

    override fun onSearchFocusChanged(): Observable<Boolean> = searchFocusSubject

    override fun onShowClicked(): Observable<Show> = showClickSubject

    override fun setData(sections: List<Section>) {
        adapter.setSections(sections)
    }

    override fun setSeparatorHighlighted(highlighted: Boolean) {
        val separator = searchSeparator
        val color = if (highlighted)
            DeviceUtils.getColor(context, R.color.bright_sky_blue)
        else
            DeviceUtils.getColor(context, R.color.preview_separator_grey)

        separator.setBackgroundColor(color)
    }

    override fun onRecyclerViewTouched(): Observable<Unit> = recyclerViewTouchSubject

    override fun onListScrollChanged(): Observable<Int> = currentListScrolledSubject

    override fun onClearSearchClicked(): Observable<Unit> = clearSearchClickedSubject

    override fun clearSearchText() {
        // search_src_text is the SearchView's own edit field; clearing it makes the SearchView
        // call onQueryTextChange, so an empty string also flows through the search-text stream.
        // Requesting focus keeps the cursor in the box.
        val searchBox = search_src_text as SearchView.SearchAutoComplete
        searchBox.setText("")
        searchBox.requestFocus()
    }

    override fun onRetryButtonClicked(): Observable<String> = retryClickSubject

    override fun hideKeyboard() {
        // view is null before the view is created or after it is destroyed, and in that case
        // nothing is hidden.
        val imm = view
        if (imm != null) {
            DeviceUtils.hideKeyboard(context, imm.windowToken)
        }
    }

    companion object {
        /**
         * The navigation item is stored in the arguments bundle under a fixed key, because
         * arguments survive fragment re-creation while constructor parameters would not.
         */
        fun newInstance(navigationItem: NavigationItem): SearchFragment {
            val args = Bundle().apply {
                putSerializable("NAV_ITEM_BUNDLE_KEY", navigationItem)
            }

            return SearchFragment().apply {
                arguments = args
            }
        }
    }

    inner class QueryListener : SearchView.OnQueryTextListener {

        /* must return true if the query was handled, false otherwise  */
        override fun onQueryTextSubmit(query: String?): Boolean = false

        override fun onQueryTextChange(newText: String?): Boolean {
            // Every change is emitted unfiltered, including null, so any debouncing is up to
            // subscribers.
            searchTextSubject.onNext(newText)
            return true
        }
    }

}
