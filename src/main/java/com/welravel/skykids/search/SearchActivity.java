/*
 * Implements the view side of SearchPresenter. It turns clicks, back presses and text edits into
 * Observables that the presenter subscribes to, and it exposes the methods the presenter calls to
 * switch between the loading, results, empty and error states. Results appear in a two-column grid
 * backed by SearchResultAdapter, whose clicks pass straight through to the presenter. The avatar
 * in the launch Intent picks the empty-state picture. Opening a show starts ShowActivity with
 * request code 0, and its result may be forwarded to this screen's caller.
 */
package com.welravel.skykids.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.ShowSearch;
import com.welravel.skykids.BaseActivity;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.extensions.StringExtensionsKt;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.shows.ShowActivity;
import com.welravel.skykids.util.AvatarResources;
import com.welravel.skykids.util.RandomErrorImagePicker;
import com.welravel.skykids.widget.button.CloseButton;
import com.welravel.skykids.widget.page.PageErrorView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.List;

public class SearchActivity extends BaseActivity implements SearchPresenter.SearchView2 {

    private static final String EXTRA_AVATAR = "EXTRA_AVATAR";

    /**
     * Emits on every back press so that closeClicks can treat the back key like the close button.
     */
    private final PublishSubject<Void> backPressedSubject = PublishSubject.create();
    private final SearchResultAdapter resultsAdapter = new SearchResultAdapter();
    /**
     * Running total of vertical scroll since the last results were shown; a positive value means
     * the list is scrolled down, and then the header shadow is visible.
     */
    private int scrollOffset;
    /**
     * Drawable resource chosen at random for the no-results picture. It is chosen again when the
     * query is cleared or becomes empty, so a later empty-result search can show a different
     * image.
     */
    private int emptyBuddyImageRes;

    @BindView(R.id.button_close)
    CloseButton closeButton;
    @BindView(R.id.edittext_search)
    EditText searchEditText;
    @BindView(R.id.button_clear)
    ImageButton clearButton;
    @BindView(R.id.recyclerview_search)
    RecyclerView searchRecyclerView;
    @BindView(R.id.empty_search)
    LinearLayout emptySearchView;
    @BindView(R.id.imageview_empty_search)
    ImageView emptySearchBuddyImageView;
    @BindView(R.id.header_shadow)
    View shadowView;
    @BindView(R.id.progressbar)
    View progressBar;
    @BindView(R.id.errorview_feed)
    PageErrorView pageErrorView;
    @BindView(R.id.imageview_search_empty_buddy_state)
    ImageView buddyEmptyStateImageView;

    {
        // Picks the first image when the instance is created, before any view is bound.
        emptyBuddyImageRes = RandomErrorImagePicker.nextPopupImage();
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    public static Intent createIntent(Context context, Avatar avatar) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_AVATAR, avatar);
        return intent;
    }

    private static Avatar getAvatarExtra(Intent intent) {
        return (Avatar) intent.getSerializableExtra(EXTRA_AVATAR);
    }

    protected SearchPresenter buildPresenter() {
        return SkyKidsApplication.from(this).getScreenManager().createSearchPresenter(this);
    }

    @Override
    protected void setUpLifecycleObservers() {
        super.setUpLifecycleObservers();
        // Two columns per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.setAdapter(resultsAdapter);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down, so the sum tracks the distance from the top;
                // showResults resets it to 0 whenever new data arrives.
                scrollOffset += dy;
                if (scrollOffset > 0) {
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    shadowView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Hides the keyboard when the list is touched; returning false leaves the touch to normal
        // handling, so scrolling and item clicks still work.
        searchRecyclerView.setOnTouchListener((v, event) -> {
            if (searchEditText.hasFocus()) {
                toggleKeyboard(false);
            }
            return false;
        });
        // The list starts at the top, so the shadow starts hidden.
        shadowView.setVisibility(View.INVISIBLE);

        Avatar avatar = getAvatarExtra(getIntent());
        // The avatar set by createIntent selects the picture shown while the query is empty.
        buddyEmptyStateImageView.setImageResource(AvatarResources.getSearchEmptyDrawable(avatar));
        setTitle(getString(R.string.search_accessibility));
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with an event on backPressedSubject; the presenter's
        // closeClicks subscriber tracks the exit and finishes the activity.
        backPressedSubject.onNext((Void) null);
    }

    @Override
    public void clearSearch() {
        // Setting empty text fires textChanges, so the presenter's search stream receives an empty
        // query and pushes an empty result list.
        searchEditText.setText("");
        toggleKeyboard(true);
        emptyBuddyImageRes = RandomErrorImagePicker.nextPopupImage();
    }

    @Override
    public void showResults(List<ShowSearch> results) {
        pageErrorView.setVisibility(View.INVISIBLE);
        searchRecyclerView.setVisibility(View.VISIBLE);
        // Two checks choose the state. Empty results with an empty query show the avatar picture
        // and pick a fresh random image for the next miss. Empty results for a typed query show
        // the no-results view with the current image. Non-empty results hide the no-results view.
        if (results.isEmpty()) {
            if (getSearchQuery().isEmpty()) {
                buddyEmptyStateImageView.setVisibility(View.VISIBLE);
                emptySearchView.setVisibility(View.INVISIBLE);
                emptyBuddyImageRes = RandomErrorImagePicker.nextPopupImage();
            } else {
                emptySearchView.setVisibility(View.VISIBLE);
                emptySearchBuddyImageView.setImageResource(emptyBuddyImageRes);
            }
        } else {
            emptySearchView.setVisibility(View.INVISIBLE);
        }
        resultsAdapter.setResults(results);
        // A new list may be shorter, so the scroll total restarts from 0; the shadow itself
        // updates on the next scroll event.
        scrollOffset = 0;
    }

    @Override
    public void openShow(Show show, Channel channel) {
        // Request code 0 is the one matched in onActivityResult.
        startActivityForResult(
                ShowActivity.newIntent(this, show, channel.getAlternateLogoUrl(), channel.getTintColor(), AnalyticsPage.SEARCH_PAGE),
                0);
    }

    @Override
    public void showLoading() {
        // runOnUiThread runs the block at once on the main thread and posts it otherwise. The list
        // is dimmed to 10% opacity rather than hidden.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.VISIBLE);
            emptySearchView.setVisibility(View.INVISIBLE);
            pageErrorView.setVisibility(View.INVISIBLE);
            buddyEmptyStateImageView.setVisibility(View.INVISIBLE);
            searchRecyclerView.setAlpha(0.1f);
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(() -> {
            progressBar.setVisibility(View.INVISIBLE);
            searchRecyclerView.setAlpha(1.0f);
        });
    }

    @Override
    public String getSearchQuery() {
        // Every query the presenter sees, whether from text changes, retries or analytics, comes
        // through this trimming step.
        return StringExtensionsKt.trimLeadingNonAlphanumeric(searchEditText.getText().toString());
    }

    @Override
    public int getResultCount() {
        return resultsAdapter.getItemCount();
    }

    @Override
    public void setClearButtonEnabled(boolean enabled) {
        // Disabled is shown only by dimming to 27% opacity; the button still delivers clicks.
        clearButton.setAlpha(enabled ? 1.0f : 0.27f);
    }

    @Override
    public Observable<Void> clearClicks() {
        return Debouncer.debounceClicks(clearButton);
    }

    @Override
    public Observable<Void> closeClicks() {
        // Either the close button or the back key counts as a close.
        return RxView.clicks(closeButton).mergeWith(backPressedSubject);
    }

    @Override
    public Observable<String> searchQueryChanges() {
        // Each text change is replaced by the processed query, so the presenter never sees the raw
        // text; textChanges also emits the current text on subscription.
        return RxTextView.textChanges(searchEditText).map(sequence -> getSearchQuery());
    }

    @Override
    public void show(ErrorModel errorModel) {
        // The error state hides every other panel, including the progress bar, and leaves only the
        // error view visible.
        pageErrorView.setErrorModel(errorModel);
        emptySearchView.setVisibility(View.INVISIBLE);
        searchRecyclerView.setVisibility(View.INVISIBLE);
        shadowView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        pageErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public Observable<ShowSearch> resultClicks() {
        return resultsAdapter.resultClicks();
    }

    @Override
    public Observable<String> errorRetryClicks() {
        // A retry re-emits the current query into the presenter's search stream.
        return pageErrorView.retryClicks().map(aVoid -> getSearchQuery());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the show screen that reports downloads initiated is passed on to
        // this screen's caller before it closes; any other result goes to the default handling.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && ShowActivity.hasDownloadsInitiated(data)) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Showing uses SHOW_IMPLICIT, a request the system may decline; hiding uses the search field's
     * window token.
     */
    private void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }
}
