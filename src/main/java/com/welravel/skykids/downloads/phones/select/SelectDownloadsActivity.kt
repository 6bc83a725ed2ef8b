/*
 * Shows a show's episodes in a grid so the user can pick which ones to save or delete. It acts as
 * the view for a presenter that drives it through the View callbacks. createPresenter reads the
 * show and the action from the launching intent, which getStartIntent builds, and passes them to
 * the screen manager's factory. The presenter then calls setupAdapter to build the grid, and calls
 * the title, button, hint and separator setters to show save or delete wording. User input goes
 * back as observables: episode taps and close-menu clicks pass through subjects, scrolling becomes
 * a bottom-reached flag, and action-button clicks come from RxView.
 */
package com.welravel.skykids.downloads.phones.select

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.common.error.ErrorDialogFactory
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter.Action
import com.welravel.skykids.downloads.phones.select.adapter.SelectDownloadsAdapter
import com.welravel.skykids.downloads.phones.select.adapter.SelectableEpisodeSection
import com.welravel.skykids.extensions.ActivityUtils
import com.welravel.skykids.util.TitleFormatter
import com.welravel.skykids.util.ViewAnimations
import com.welravel.skykids.widget.SkyDialog
import com.welravel.skykids.widget.decoration.GridSpacingDecoration
import com.welravel.skykids.widget.decoration.SectionSpacingDecoration
import com.welravel.skykids.widget.toolbar.SkyToolbar
import com.jakewharton.rxbinding.view.RxView
import kotlinx.android.synthetic.main.activity_select_downloads.*
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

class SelectDownloadsActivity : BaseActivity<SelectDownloadsPresenter>(), SelectDownloadsPresenter.View, SkyToolbar.ToolbarHost {

    /**
     * The show extra is read with a safe cast and may be null, while the action extra is cast
     * directly. A missing or mistyped action therefore throws here.
     */
    protected override fun createPresenter(): SelectDownloadsPresenter {
        val skyKidsApplication = SkyKidsApplication.from(this)
        var screenFactory = skyKidsApplication.screenManager
        return screenFactory.createPhoneDownloadSelect(this, getShow(intent), getSelectionAction(intent))
    }

    override fun getLayoutId() = R.layout.activity_select_downloads

    override fun onCreatePostStartupComplete() {
        super.onCreatePostStartupComplete()
        // Registering this activity as host is what routes the toolbar's inflateMenu and
        // onMenuItemClicked calls back into this class.
        toolbar?.toolbarHost = this
        toolbar?.setActionMenu(R.menu.action_menu_close)
    }

    companion object {

        private val EXTRA_SHOW = "EXTRA_SHOW"
        private val EXTRA_ACTION = "EXTRA_ACTION"

        /**
         * The show may be null. Both extras are read back as Serializable by getShow and
         * getSelectionAction.
         */
        fun getStartIntent(context: Context, show: Show?, action: Action)
                = Intent(context, SelectDownloadsActivity::class.java)
                .putExtra(EXTRA_SHOW, show)
                .putExtra(EXTRA_ACTION, action)
    }

    override fun inflateMenu(menuRes: Int, menu: Menu) = menuInflater.inflate(menuRes, menu)

    /**
     * A PublishSubject keeps no history, so menu clicks made before the presenter subscribes are
     * dropped.
     */
    private val menuItemClickedSubject = PublishSubject.create<Int>()
    private val episodeClickedSubject = PublishSubject.create<SelectableEpisodeSection>()
    /**
     * A BehaviorSubject replays its latest value to late subscribers. It starts empty, so its
     * value is null until the first scroll, and that first check always emits.
     */
    private val listBottomReachedSubject = BehaviorSubject.create<Boolean>()
    /**
     * The adapter is lateinit: setupAdapter must run before setData or setSelected, or they throw.
     */
    private lateinit var adapter: SelectDownloadsAdapter

    override fun setupAdapter(ageRatingBadgesEnabled: Boolean,
                              color: Int,
                              action: SelectDownloadsPresenter.Action) {
        val episodeTitleFormat = getString(R.string.episode_title)
        // The method reference forwards each episode tap from the adapter straight into
        // episodeClickedSubject.
        adapter = SelectDownloadsAdapter(
                episodeClickedSubject::onNext,
                TitleFormatter(episodeTitleFormat),
                ageRatingBadgesEnabled, color, action)
        // The span count and the span size lookup both come from the adapter, so its sections can
        // span different numbers of columns in the grid.
        var layoutManager = GridLayoutManager(this, adapter.getSpanCount(), GridLayoutManager.VERTICAL, false)
        layoutManager.spanSizeLookup = adapter.spanSizeLookup
        downloadsRecyclerView?.layoutManager = layoutManager
        downloadsRecyclerView?.adapter = adapter
        downloadsRecyclerView?.addItemDecoration(SectionSpacingDecoration(adapter.styleLookup))
        downloadsRecyclerView?.addItemDecoration(GridSpacingDecoration(adapter.styleLookup))
        // Top padding is 0 for SAVE and grid_12x for any other action. The bottom always gets
        // grid_5x.
        downloadsRecyclerView?.setPadding(
                0,
                if (action == Action.SAVE) 0 else resources.getDimensionPixelOffset(R.dimen.grid_12x),
                0,
                resources.getDimensionPixelOffset(R.dimen.grid_5x))

        downloadsRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false when the list cannot move further down, which
                // means the end is visible.
                val bottomReached = !recyclerView.canScrollVertically(1)
                // Only changes are emitted. Repeated scrolls while already at the bottom send
                // nothing, and scrolling back up sends a single false.
                if (bottomReached != listBottomReachedSubject.value) listBottomReachedSubject.onNext(bottomReached)
            }
        })
    }

    override fun setShowTitle(title: String) {
        toolbar?.setToolbarTitle(title)
    }

    override fun setSavedEpisodesTitle() {
        toolbar?.setToolbarTitle(getString(R.string.saved_episodes_title))
    }

    override fun setToolbarColor(color: Int) {
        ActivityUtils.setStatusBarColour(this, color)
        toolbar?.setBackgroundColor(color)
    }

    override fun setSaveButtonText() {
        actionButton?.setText(R.string.download_confirm_downloads)
    }

    override fun setSaveButtonIcon() {
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_downloads)!!
        // mutate() gives this drawable its own state, so the white tint does not spread to other
        // users of the same icon resource.
        drawable.mutate().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)
        setActionButtonIcon(drawable)
    }

    override fun setDeleteButtonText() {
        actionButton?.setText(R.string.general_delete)
    }

    override fun setDeleteButtonIcon() {
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_bin)
        setActionButtonIcon(drawable!!)
    }

    private fun setActionButtonIcon(drawable: Drawable) {
        actionButton?.let {
            it.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            // The right padding is set to the icon's width so that the left-hand icon is matched
            // by equal space on the right.
            it.setPadding(it.paddingLeft, it.paddingTop, drawable.intrinsicWidth, it.paddingBottom)
        }
    }

    override fun setData(sections: List<Section>) = adapter.setData(sections)

    override fun setSelected(selectableEpisodeSection: SelectableEpisodeSection) = adapter.setSelected(selectableEpisodeSection)

    override fun setSeparatorVisible(visible: Boolean) {
        // INVISIBLE, not GONE, keeps the separator's layout space, so hiding it never shifts the
        // content around it.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE

        // Returning early when the separator already has the target visibility avoids restarting
        // the 200 ms fade on every call.
        if (separatorView.visibility == visibility) return

        if (visible) {
            ViewAnimations.fadeIn(separatorView, 200)
        } else {
            ViewAnimations.fadeOut(separatorView, 200)
        }
    }

    override fun setSaveEpisodesHint(selectedEpisodesCount: Int) {
        // The count is passed twice: once to choose the plural form and once as the format
        // argument, so 3 gives the "other" form with 3 filled in.
        hintTextView?.text =
                resources.getQuantityString(R.plurals.saved_episodes, selectedEpisodesCount, selectedEpisodesCount)
    }

    override fun setDeleteDownloadsHint(selectedEpisodesCount: Int) {
        hintTextView?.text =
                resources.getQuantityString(R.plurals.delete_downloads, selectedEpisodesCount, selectedEpisodesCount)
    }

    override fun setSaveButtonEnabled(enabled: Boolean) {
        actionButton?.isEnabled = enabled
    }

    override fun clearSaveEpisodesHint() {
        hintTextView?.setText(R.string.download_episodes_placeholder)
    }

    override fun clearDeleteDownloadsHint() {
        hintTextView?.setText(R.string.delete_episodes_placeholder)
    }

    override fun showError(errorModel: ErrorModel) {
        // The dialog is shown full screen, with an empty lambda as its callback.
        ErrorDialogFactory.createErrorView(this, errorModel, SkyDialog.DialogType.FULL_SCREEN, {}).show()
    }

    override fun onEpisodeClicked(): Observable<SelectableEpisodeSection> = episodeClickedSubject

    override fun onListBottomReached(): Observable<Boolean> = listBottomReachedSubject

    override fun onCloseButtonClicked(): Observable<Void>
            = menuItemClickedSubject.filter { it == R.id.closeButton }.map { null }

    override fun onActionButtonClicked(): Observable<Void> = RxView.clicks(actionButton)

    /**
     * Pushes the item id to the subject and returns true to mark the click as handled.
     */
    override fun onMenuItemClicked(menuItem: MenuItem) = true.apply { menuItemClickedSubject.onNext(menuItem.itemId) }

    override fun finish() {
        super.finish()
        // No enter animation is used for the screen being returned to, while this one slides out
        // toward the bottom.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    /**
     * A missing extra or one of another type gives null instead of throwing.
     */
    private fun getShow(intent: Intent) = intent.getSerializableExtra(EXTRA_SHOW) as? Show

    private fun getSelectionAction(intent: Intent)
            = intent.getSerializableExtra(EXTRA_ACTION) as SelectDownloadsPresenter.Action
}
