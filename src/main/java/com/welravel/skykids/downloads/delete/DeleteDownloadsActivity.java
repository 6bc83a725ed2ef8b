/*
 * Shows the user's downloads as a grid of tiles that can be selected for deletion, and acts as the
 * view for DeleteDownloadsPresenter. The presenter subscribes to the streams this activity
 * exposes: delete clicks, close clicks and selection changes. It then calls back to fill the grid,
 * update single tiles, set button and hint state, and finish. The adapter holds the selection and
 * is created in setUpLifecycleObservers, so every view method that delegates to it needs that call
 * to have run first. On a confirmed delete, the removed asset ids go back to the caller in the
 * "EXTRA_ASSET_IDS" result extra, which getAssetIds reads.
 */
package com.welravel.skykids.downloads.delete;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorViews;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.util.GridAutoFitLayoutManager;
import com.welravel.skykids.widget.SimpleDialog;

import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

import java.util.List;

public class DeleteDownloadsActivity extends BaseActivity implements DeleteDownloadsPresenter.DeleteDownloadsView {

    @BindView(R.id.linearlayout_delete_downloads)
    LinearLayout deleteDownloadslinearLayout;
    @BindView(R.id.recyclerview_delete_downloads)
    RecyclerView recyclerView;
    @BindView(R.id.textview_delete_downloads_hint)
    TextView hintTextView;
    @BindView(R.id.button_delete)
    View deleteButton;
    @BindView(R.id.button_close)
    View closeButton;
    @BindView(R.id.sleep_mode_overlay_view)
    View sleepModeOverlayView;
    /**
     * Owns the tile cells and the current selection; it is null until setUpLifecycleObservers
     * runs.
     */
    private DeleteDownloadsAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_downloads;
    }

    @Override
    protected void setUpLifecycleObservers() {
        super.setUpLifecycleObservers();

        adapter = new DeleteDownloadsAdapter(this);

        // Column count is worked out from the tile width dimension, the same dimension the adapter
        // passes with each cell it adds.
        GridAutoFitLayoutManager layoutManager = new GridAutoFitLayoutManager(recyclerView, R.dimen.show_and_episode_tile_width);
        layoutManager.setDimensionSpans(adapter.getCellWidths());
        // turn off change animations on the item animator
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With change animations off just above, a notifyItemChanged from toggleDownload redraws
        // the tile in place rather than cross-fading it.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The intent carries no extras; results come back through finishWithAssetIds and are read with
     * getAssetIds.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, DeleteDownloadsActivity.class);
    }

    /**
     * Reads the key that finishWithAssetIds writes, and returns null when the result intent has no
     * such extra.
     */
    public static String[] getAssetIds(Intent intent) {
        return intent.getStringArrayExtra("EXTRA_ASSET_IDS");
    }

    protected DeleteDownloadsPresenter buildPresenter() {
        return SkyKidsApplication.from(this).getScreenManager()
            .createPresenter(this);
    }

    /**
     * Close-button taps join the base sign-in prompt stream, so the presenter finishes on either
     * one unless the sleep overlay is showing.
     */
    @Override
    public Observable<Void> showSignInPrompt() {
        return super.showSignInPrompt()
            .mergeWith(RxView.clicks(closeButton));
    }

    @Override
    public Observable<Void> deleteClicks() {
        return Debouncer.debounceClicks(deleteButton);
    }

    @Override
    public Observable<List<Download>> selectedDownloadsStream() {
        return adapter.downloadsStream();
    }

    @Override
    public List<Download> getSelectedDownloads() {
        return adapter.getDownloads();
    }

    @Override
    public void setDownloads(List<Download> downloads) {
        adapter.setDownloads(downloads);
    }

    @Override
    public void setSelectionMode(boolean enabled) {
        adapter.setSelectionMode(enabled);
    }

    @Override
    public void toggleDownload(Download download) {
        adapter.updateDownloadItem(download);
    }

    /**
     * NO_HIDE_DESCENDANTS hides the whole subtree from accessibility services, not just the layout
     * itself.
     */
    @Override
    public void setAccessibilityVisible(boolean visible) {
        deleteDownloadslinearLayout.setImportantForAccessibility(visible
            ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
            : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    @Override
    public boolean isSleepModeOverlayVisible() {
        return sleepModeOverlayView.getVisibility() == View.VISIBLE;
    }

    /**
     * A count of zero shows the placeholder text. Otherwise count is passed both as the plural
     * selector and as the format argument, so 3 picks the plural form and puts 3 into it.
     */
    @Override
    public void showSelectedCount(int count) {
        if (count == 0) {
            hintTextView.setText(getString(R.string.delete_episodes_placeholder));
        } else {
            hintTextView.setText(getResources().getQuantityString(R.plurals.delete_downloads, count, count));
        }
    }

    @Override
    public void disableDeleteButton() {
        deleteButton.setEnabled(false);
    }

    @Override
    public void enableDeleteButton() {
        deleteButton.setEnabled(true);
    }

    @Override
    public void disableCloseButton() {
        closeButton.setEnabled(false);
    }

    /**
     * Intent extras take arrays, so the list is copied into a String[] of the same size; an empty
     * list gives an empty array and still returns RESULT_OK.
     */
    @Override
    public void finishWithAssetIds(List<String> assetIds) {
        final String[] assetIdsArray = new String[assetIds.size()];
        assetIds.toArray(assetIdsArray);

        final Intent intent = new Intent();
        intent.putExtra("EXTRA_ASSET_IDS", assetIdsArray);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * No dialog is built while the activity is finishing; the dialog's button closes the screen.
     */
    @Override
    public void show(ErrorModel error) {
        if (!isFinishing()) {
            ErrorViews.buildErrorView(this, error, SimpleDialog.Theme.KIDS_MODAL)
                .setOnButtonClickListener((View.OnClickListener) v -> finish())
                .build()
                .show();
        }
    }
}
