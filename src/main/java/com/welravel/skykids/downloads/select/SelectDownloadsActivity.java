/*
 * Implements the tablet save screen's View on top of BaseActivity. The presenter comes from the
 * application's screen manager, the show arrives as a ShowData extra, and a multi-select
 * SelectDownloadsAdapter in an auto-fitting grid holds the picks. The presenter reads the picks
 * straight from the adapter and through a stream of selection events, and drives the hint text,
 * save button and errors back through the view methods. The close button goes through the sign-in
 * prompt stream, and a successful save ends with RESULT_OK.
 */
package com.welravel.skykids.downloads.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.model.Series;
import com.welravel.service.dataservice.model.Show;
import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorViews;
import com.welravel.skykids.shows.ShowData;
import com.welravel.skykids.util.GridAutoFitLayoutManager;
import com.welravel.skykids.widget.SimpleDialog;

import java.util.List;

import rx.Observable;

/**
 * The tablet's screen for saving a show's episodes, opened from the show page for a result (OK once
 * the picked episodes are queued); the counterpart of DeleteDownloadsActivity.
 */
public class SelectDownloadsActivity extends BaseActivity<SelectDownloadsPresenter> implements SelectDownloadsPresenter.View {

    private static final String EXTRA_SHOW_DATA = "EXTRA_SHOW_DATA";

    private SelectDownloadsAdapter adapter;

    /**
     * This is how the show reaches the screen; getShow reads the same extra back.
     */
    public static Intent createIntent(Context context, ShowData showData) {
        return new Intent(context, SelectDownloadsActivity.class).putExtra(EXTRA_SHOW_DATA, showData);
    }

    @Override
    protected SelectDownloadsPresenter createPresenter() {
        return SkyKidsApplication.from(this).getScreenManager().createSelectDownloads(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_downloads_tablet;
    }

    @Override
    protected void setUpLifecycleObservers() {
        super.setUpLifecycleObservers();
        // The adapter is created here, and the presenter-facing methods below all use it, so this
        // must run before the presenter calls them.
        adapter = new SelectDownloadsAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview_select_downloads);
        GridAutoFitLayoutManager layoutManager = new GridAutoFitLayoutManager(recyclerView, R.dimen.show_and_episode_tile_width);
        layoutManager.setDimensionSpans(adapter.getCellWidths());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Show getShow() {
        // Without the extra that createIntent sets, the cast gives null and the call throws a
        // NullPointerException.
        return ((ShowData) getIntent().getSerializableExtra(EXTRA_SHOW_DATA)).getShow();
    }

    @Override
    public void setSelectionMode(boolean ageRatingBadgesEnabled) {
        adapter.setAgeBadgesEnabled(ageRatingBadgesEnabled);
    }

    @Override
    public void setSeries(List<Series> series) {
        adapter.setSeries(series);
    }

    @Override
    public Observable<List<Episode>> selectedEpisodesStream() {
        // Each selection event is replaced by the adapter's full current selection, so subscribers
        // always get the whole list, never just the episode clicked.
        return adapter.getEpisodeSelections().map(episode -> adapter.getSelectedEpisodes());
    }

    @Override
    public List<Episode> getSelectedEpisodes() {
        return adapter.getSelectedEpisodes();
    }

    @Override
    public void showSelectedCount(int count) {
        TextView hint = findViewById(R.id.textview_select_downloads_hint);
        // Zero picks show the placeholder. Otherwise the plural string gets count both as the
        // quantity and as its format argument; for example, 3 picks selects the plural form for 3
        // and fills in 3.
        if (count == 0) {
            hint.setText(R.string.download_episodes_placeholder);
        } else {
            hint.setText(getResources().getQuantityString(R.plurals.saved_episodes, count, count));
        }
    }

    @Override
    public void enableSaveButton() {
        findViewById(R.id.button_save).setEnabled(true);
    }

    @Override
    public void disableSaveButton() {
        findViewById(R.id.button_save).setEnabled(false);
    }

    @Override
    public Observable<Void> saveClicks() {
        return Debouncer.debounceClicks(findViewById(R.id.button_save));
    }

    @Override
    public Observable<Void> showSignInPrompt() {
        // The close button joins the base prompt stream, so it is handled exactly like the prompt:
        // the presenter finishes the screen unless the sleep overlay is visible.
        return super.showSignInPrompt().mergeWith(RxView.clicks(findViewById(R.id.button_close)));
    }

    @Override
    public boolean isSleepModeOverlayVisible() {
        return findViewById(R.id.sleep_mode_overlay_view).getVisibility() == View.VISIBLE;
    }

    @Override
    public void setAccessibilityVisible(boolean visible) {
        // NO_HIDE_DESCENDANTS hides the grid and all its children from accessibility services; YES
        // exposes the grid again.
        findViewById(R.id.recyclerview_select_downloads).setImportantForAccessibility(visible
            ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
            : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    @Override
    public void show(ErrorModel error) {
        // No dialog is built for an activity that is already finishing. The dialog's button
        // finishes the whole screen, so any error, including a failed connection or space check,
        // ends it without an OK result.
        if (!isFinishing()) {
            ErrorViews.buildErrorView(this, error, SimpleDialog.Theme.KIDS_MODAL)
                .setOnButtonClickListener((View.OnClickListener) v -> finish())
                .build()
                .show();
        }
    }

    @Override
    public void finishWithResult() {
        // The result is set before finish, so the show page receives OK.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
