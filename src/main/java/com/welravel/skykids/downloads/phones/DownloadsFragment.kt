/*
 * Phone Downloads tab view for PhoneDownloadsPresenter: the presenter calls setupAdapter, setData
 * and setDeleteButtonVisible, and reads user actions from two PublishSubjects exposed as
 * onDownloadClicked and onDeleteClicked. A tap on a row or on the toolbar's delete item goes into
 * a subject; the presenter answers by calling goToVideoPlayer or goToDeleteDownloads, which start
 * activities. setData needs setupAdapter to have run first, since adapter is set only there.
 */
package com.welravel.skykids.downloads.phones

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.NavigationFragment
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.adapter.BaseAdapter
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.common.error.ErrorDialogFactory
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.downloads.model.Download
import com.welravel.skykids.downloads.phones.select.SelectDownloadsActivity
import com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter
import com.welravel.skykids.home.phone.delegate.EmptyContentAdapterDelegate
import com.welravel.skykids.util.TitleFormatter
import com.welravel.skykids.videoplayer.VideoPlayerActivity
import com.welravel.skykids.widget.SkyDialog
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The phone's Downloads tab (PhoneDownloadsPresenter): the stored downloads, and a delete button
 * that opens the selection of downloads to remove.
 */
class DownloadsFragment : NavigationFragment<PhoneDownloadsPresenter>(), PhoneDownloadsPresenter.View {

    companion object {
        fun newInstance(navigationItem: NavigationItem): DownloadsFragment {
            val args = Bundle()
            // The navigation item travels in the arguments bundle, which the system keeps when it
            // recreates the fragment.
            args.putSerializable("NAV_ITEM_BUNDLE_KEY", navigationItem)
            return DownloadsFragment().apply { arguments = args }
        }
    }

    /**
     * A PublishSubject does not replay, so taps made before the presenter subscribes are lost.
     */
    private val downloadClickedSubject = PublishSubject.create<Download>()
    private val deleteClickedSubject = PublishSubject.create<Unit>()
    /**
     * Set only in setupAdapter; using it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseAdapter<Section>

    /**
     * The presenter comes from the application's screen manager, with this fragment as its View.
     */
    override fun createPresenter(): PhoneDownloadsPresenter =
            SkyKidsApplication.from(context).screenManager.createPhoneDownloads(this)

    override fun getContentLayoutId(): Int = R.layout.fragment_downloads

    override fun getTitle(): String = getString(R.string.saved_episodes_title)

    override fun setupAdapter(ageRatingBadgesEnabled: Boolean) {
        // Download rows send their clicks straight into downloadClickedSubject; the second
        // delegate shows the empty-content row.
        adapter = object : BaseAdapter<Section>(null,
                DownloadAdapterDelegate(downloadClickedSubject::onNext, TitleFormatter(getString(R.string.episode_title)),
                        ageRatingBadgesEnabled, 0),
                EmptyContentAdapterDelegate(1)) {}
        // view!! needs the fragment's view to exist, so setupAdapter must come after the view is
        // created.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.downloadsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Sets the toolbar title from the same string getTitle returns.
        setToolbarTitle(getTitle())
    }

    override fun setData(sections: List<Section>) = adapter.setData(sections)

    override fun setDeleteButtonVisible(visible: Boolean) =
            configureToolbarMenu(actionMenu = if (visible) R.menu.action_menu_delete else -1)

    override fun onToolbarItemClicked(item: MenuItem): Boolean {
        // Only the delete item is handled here and consumed with true; the presenter learns of it
        // through onDeleteClicked, and other items go to the base class.
        if (item.itemId == R.id.deleteButton) {
            deleteClickedSubject.onNext(Unit)
            return true
        }
        return super.onToolbarItemClicked(item)
    }

    override fun showError(errorModel: ErrorModel) {
        // The empty lambda means the dialog takes no further action in this fragment.
        ErrorDialogFactory.createErrorView(context, errorModel, SkyDialog.DialogType.FULL_SCREEN, {}).show()
    }

    /**
     * The subject itself is returned, so every subscriber sees every later click.
     */
    override fun onDownloadClicked(): Observable<Download> = downloadClickedSubject

    override fun onDeleteClicked(): Observable<Unit> = deleteClickedSubject

    override fun goToVideoPlayer(episodes: List<Episode>) {
        // The episodes go to the player in its start intent.
        startActivity(VideoPlayerActivity.getStartIntent(context, episodes))
    }

    override fun goToDeleteDownloads() {
        // Passes null as the second argument and DELETE as the action, so the selection screen
        // opens in delete mode.
        startActivity(SelectDownloadsActivity.getStartIntent(context, null, SelectDownloadsPresenter.Action.DELETE))
    }
}
