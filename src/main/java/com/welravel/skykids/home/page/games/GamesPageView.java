/*
 * Shows the games channel page: a hero background image with a title, a pill button, and a
 * scrolling list of rails over it. At construction it scales design dimensions to the screen width
 * using the rail background bitmap, then picks a linear layout manager on tablets or a fish-eye
 * one elsewhere. The presenter drives it through the view interface. setRails sums rail heights to
 * size the content, while setPaddings, setScrollPosition and setOverScrollHeight keep the
 * background's bottom and the pill's offset tied to the list's top edge. User actions reach the
 * presenter as observables backed by subjects for retries, centred views and centre tile clicks.
 * Minimum and maximum content heights live in the superclass and are recomputed here whenever the
 * root height or rails change.
 */
package com.welravel.skykids.home.page.games;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.di.ScreenFactory;
import com.welravel.skykids.common.error.ErrorModel;
import com.welravel.skykids.common.error.ErrorViews;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.extensions.DeviceUtils;
import com.welravel.skykids.extensions.ViewUtils;
import com.welravel.skykids.games.GameActivity;
import com.welravel.skykids.home.HomeActivity;
import com.welravel.skykids.home.page.AbstractPageView;
import com.welravel.skykids.home.page.games.items.BroadcastGroup;
import com.welravel.skykids.home.page.games.items.EmptyGroup;
import com.welravel.skykids.home.page.games.items.ErrorRailModel;
import com.welravel.skykids.home.page.games.items.ItemGroup;
import com.welravel.skykids.home.page.games.items.NavigationGroup;
import com.welravel.skykids.widget.SimpleDialog;
import com.welravel.skykids.widget.carousel.CarouselView;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.List;

public class GamesPageView extends AbstractPageView implements View.OnLayoutChangeListener, GamesChannelPresenter.GamesChannelView, CarouselView.CarouselListener {

    @BindView(R.id.viewgroup_root) View rootView;
    @BindView(R.id.imageview_pill_button) View pillButtonView;
    @BindView(R.id.viewgroup_background) View backgroundView;
    @BindView(R.id.imageview_channel_background) ImageView backgroundImageView;
    @BindView(R.id.textview_background_title) TextView backgroundTitleTextView;
    @BindDimen(R.dimen.play_max_tile_width) int centreTileWidth;
    @BindDimen(R.dimen.play_min_tile_width) int minPlayTileWidth;
    @BindDimen(R.dimen.play_cell_height) int playCellHeight;
    @BindDimen(R.dimen.play_editorial_carousel_margin_top) int playEditorialCarouselMarginTop;
    @BindDimen(R.dimen.play_channel_carousel_margin_top) int playChannelCarouselMarginTop;
    @BindDimen(R.dimen.play_content_margin_top) int playContentMarginTop;
    @BindDimen(R.dimen.play_pill_margin) int pillMargin;
    @BindDimen(R.dimen.play_rails_stacking_point) int railsStackingPoint;
    @BindDimen(R.dimen.play_header_margin_reference) int playHeaderMarginReference;
    @BindDimen(R.dimen.play_hero_rail_reveal_height) int railRevealHeight;
    @BindDimen(R.dimen.play_hero_rail_hide_height) int railHideHeight;
    /**
     * The four hero title values are design sizes; updateBackgroundLayout scales each by the
     * current background height over heroImageUnscaledHeight.
     */
    @BindDimen(R.dimen.play_hero_image_title_padding_top) int heroImageTitleUnscaledPaddingTop;
    @BindDimen(R.dimen.play_hero_image_title_max_width) int heroImageTitleUnscaledWidth;
    @BindDimen(R.dimen.play_hero_image_height) int heroImageUnscaledHeight;
    @BindDimen(R.dimen.play_hero_image_title_text_size) int heroImageTitleUnscaledTextSize;

    /**
     * Backs errorDismissals; the error dialog emits on it when cancelled or clicked.
     */
    private final PublishSubject<Void> retrySubject = PublishSubject.create();
    private final PublishSubject<GameClickedEvent> centreTileClickSubject = PublishSubject.create();
    /**
     * Fed by onViewCentred; backClicks turns each centred view into a null emission.
     */
    private final PublishSubject<View> centredViewSubject = PublishSubject.create();

    /**
     * Derived in calculateScales; only the carousel top margins are scaled, and the cell height is
     * added unscaled.
     */
    private int editorialRailHeight;
    private int channelRailHeight;
    /**
     * Sum of rail heights from setRails; it stays zero until rails arrive, which keeps
     * onLayoutChange waiting.
     */
    private int railsContentHeight = 0;
    /**
     * Set by the setMaxContentHeight override; until then setPaddings uses the minimum content
     * height as the maximum.
     */
    private boolean maxContentHeightSet = false;
    private int scaledHeroImageHeight;
    private int scaledRailsStackingPoint;
    private int scaledHeaderMarginReference;

    public GamesPageView(Context context) {
        super(context);
        setUp();
    }

    private void setUp() {
        // Must run first: the scaled stacking point and header margin it computes feed the margin
        // adjustment and the fish-eye layout manager below. It reads bound dimension fields, so
        // those must already be set.
        calculateScales();
        // Example: a 150 px top margin and a scaled header reference of 30 px leave 120 px, which
        // getContentMaxHeight subtracts from the root height.
        playContentMarginTop -= scaledHeaderMarginReference;
        boolean tablet = isTablet();
        // Tablets get the plain linear rails layout instead of the fish-eye one.
        if (tablet) {
            pageRecyclerView.setLayoutManager(new RailsLinearLayoutManager(getContext()));
        } else {
            pageRecyclerView.setLayoutManager(new FishEyeLayoutManager(pageRecyclerView, scaledRailsStackingPoint));
        }
        pageRecyclerView.setHasFixedSize(true);
        // Heights can only be applied once the root has a size; onLayoutChange does this once and
        // then removes itself.
        rootView.addOnLayoutChangeListener(this);
        setAccessibilityDescriptions();
    }

    // Scales the designed dimensions by the ratio of screen width to the rail background width.
    private void calculateScales() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds only: decodeResource fills outWidth and outHeight without allocating pixels and
        // returns null.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(getResources(), R.drawable.play_editorial_rail_bg, options);

        // Example: a 1080 px wide screen and a 720 px wide bitmap give scale 1.5. A 300 px high
        // bitmap then gives scaledHeroImageHeight 450, and a 40 px editorial margin with a 200 px
        // cell gives editorialRailHeight 260.
        float scale = (float) getResources().getDisplayMetrics().widthPixels / options.outWidth;
        scaledHeroImageHeight = (int) (options.outHeight * scale);

        editorialRailHeight = (int) (playEditorialCarouselMarginTop * scale + playCellHeight);
        channelRailHeight = (int) (playChannelCarouselMarginTop * scale + playCellHeight);
        scaledRailsStackingPoint = (int) (railsStackingPoint * scale);
        scaledHeaderMarginReference = (int) (playHeaderMarginReference * scale);
    }

    private void setAccessibilityDescriptions() {
        pillButtonView.setContentDescription(getResources().getString(R.string.general_heading_accessibility, getResources().getString(R.string.games_channel_name)));
        backgroundImageView.setContentDescription(getResources().getString(R.string.general_image_accessibility, getResources().getString(R.string.games_hero_image_accessibility)));
    }

    @Override
    public void setChannel(Channel channel) {
        setAdapter(adapter);
        ((GamesChannelPresenter) presenter).loadChannel((GamesChannel) channel);
    }

    @Override
    public void setPaddings(int min, int max, int delta) {
        // Does nothing until the root has been laid out. The min argument is ignored in favour of
        // this view's own minimum, and max only sizes the RecyclerView's bounds, one cell height
        // taller.
        if (rootView.getHeight() > 0) {
            if (!maxContentHeightSet) {
                // Before any maximum was set, the minimum stands in for it.
                setMaxContentHeight(getMinContentHeight());
            }

            super.setPaddings(getMinContentHeight(), getMaxContentHeight(), delta);
            // Example: a 1000 px root, 300 px minimum content and a 20 px pill margin put the pill
            // at 680 px, just above the collapsed content.
            pillButtonView.setTranslationY((rootView.getHeight() - getMinContentHeight() - pillMargin));
            updateBackgroundLayout();
            ViewUtils.setBounds(pageRecyclerView, 0, 0, pageRecyclerView.getWidth(), max + playCellHeight);
        }
    }

    private void updateBackgroundLayout() {
        ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
        // The background fills the root down to the collapsed content. The title's width, text
        // size and top padding follow this height in the hero image's design proportions,
        // multiplying before dividing to keep integer precision. Example: height 700 with design
        // height 350 doubles a 200 px title width to 400.
        layoutParams.height = rootView.getHeight() - getMinContentHeight();
        backgroundView.setLayoutParams(layoutParams);
        backgroundTitleTextView.getLayoutParams().width = layoutParams.height * heroImageTitleUnscaledWidth / heroImageUnscaledHeight;

        backgroundTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutParams.height * heroImageTitleUnscaledTextSize / heroImageUnscaledHeight);
        backgroundTitleTextView.setPadding(0, layoutParams.height * heroImageTitleUnscaledPaddingTop / heroImageUnscaledHeight, 0, 0);
    }

    @Override
    public int getMinContentHeight() {
        // Example: root 1000, editorial rail 300 and reveal 100 give relativeHeight 600, over the
        // 450 cap, so the minimum is 400 and the whole editorial rail shows. With root 700, 300 is
        // under 315, so the minimum becomes the editorial rail minus the hide height.
        float relativePillTopPosition = 0.45f;
        int maxPercentageHeight = (int) (rootView.getHeight() * relativePillTopPosition);
        int relativeHeight = rootView.getHeight() - (editorialRailHeight + railRevealHeight);
        int hiddenHeight = editorialRailHeight - railHideHeight;
        int minHeight = relativeHeight > maxPercentageHeight ? editorialRailHeight + railRevealHeight : hiddenHeight;
        // Side effect: every call, including those from setPaddings and updateBackgroundLayout,
        // updates the superclass minimum.
        setMinContentHeight(minHeight);
        return minHeight;
    }

    @Override
    public String getSavedGamesTitle() {
        return getContext().getString(R.string.games_offline_phones_accessibility_title);
    }

    @Override
    protected GamesChannelPresenter createPresenter(ScreenFactory factory) {
        return SkyKidsApplication.from(getContext()).getScreenManager().createGamesChannelPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_games_page;
    }

    @Override
    protected RailsAdapter getAdapter() {
        return new RailsAdapter(getContext(), this, minPlayTileWidth, centreTileWidth);
    }

    @Override
    public Observable<Void> backClicks() {
        return centredViewSubject.map((view) -> null);
    }

    @Override
    public Observable<GameClickedEvent> gameClicks() {
        return centreTileClickSubject;
    }

    @Override
    public Observable<Void> pillClicks() {
        // Tablets get no pill clicks at all; elsewhere clicks are debounced.
        return DeviceUtils.isTablet(getContext()) ? Observable.empty() : Debouncer.debounceClicks(pillButtonView);
    }

    @Override
    public Observable<Void> errorDismissals() {
        return retrySubject;
    }

    @Override
    public boolean isTablet() {
        return DeviceUtils.isTablet(getContext());
    }

    @Override
    public String getAccessibleRailTitle() {
        return getResources().getString(R.string.games_channel_name);
    }

    @Override
    public void setOverScrollHeight(int overScrollHeight) {
        super.setOverScrollHeight(overScrollHeight);
        // While overscrolling, the background bottom and the pill follow the list top pushed down
        // by overScrollHeight; the background extends scaledHeroImageHeight past that line.
        ViewUtils.setBounds(backgroundView, 0, 0, backgroundView.getRight(), rootView.getBottom() - pageRecyclerView.getCurrentListHeight() - overScrollHeight + scaledHeroImageHeight);
        pillButtonView.setTranslationY(rootView.getHeight() - pageRecyclerView.getCurrentListHeight() - overScrollHeight - pillMargin);
    }

    @Override
    public void setRails(List<ItemGroup> rails) {
        // Rail heights are summed before the adapter and sizes are set, because
        // getContentMaxHeight caps the maximum at this sum. Navigation, empty and error groups
        // count as editorial rails, broadcast groups as channel rails, and any other group adds
        // nothing. For example, two navigation groups and one broadcast group with heights 260 and
        // 230 sum to 750.
        railsContentHeight = 0;
        for (ItemGroup itemGroup : rails) {
            if (itemGroup instanceof NavigationGroup || itemGroup instanceof EmptyGroup || itemGroup instanceof ErrorRailModel) {
                railsContentHeight += editorialRailHeight;
            } else if (itemGroup instanceof BroadcastGroup) {
                railsContentHeight += channelRailHeight;
            }
        }
        // A fresh adapter replaces the field on every rails update; refreshClicks reads whichever
        // adapter is current at call time.
        this.adapter = getAdapter();
        ((RailsAdapter) adapter).setRails(rails);
        pageRecyclerView.setAdapter(this.adapter);
        setMaxContentHeight(getContentMaxHeight());
        setPaddings(getMinContentHeight(), getMaxContentHeight(), 0);
    }

    @Override
    protected void setMaxContentHeight(int height) {
        super.setMaxContentHeight(height);
        maxContentHeightSet = true;
    }

    @Override
    public void showGame(Game game) {
        getContext().startActivity(GameActivity.getStartIntent(getContext(), game));
    }

    @Override
    public void setScrollPosition(int scrollY) {
        // During overscroll setOverScrollHeight positions the background, so here only the pill
        // follows scrollY.
        if (!pageRecyclerView.isOverscrolling()) {
            ViewUtils.setBounds(backgroundView, 0, 0, backgroundView.getRight(), rootView.getBottom() - scrollY + scaledHeroImageHeight);
        }
        pillButtonView.setTranslationY(rootView.getHeight() - scrollY - pillMargin);
    }

    @Override
    public void onRetry() {
        // Only acts when the list is collapsed and not overscrolling; it passes the opposite of
        // isExpanded to setExpanded, with false as the second argument.
        if (!pageRecyclerView.isOverscrolling() && pageRecyclerView.isCollapsed()) {
            boolean anchorEnd = !isExpanded();
            pageRecyclerView.setExpanded(anchorEnd, false);
        }
    }

    @Override
    public void showHeroImage(String imageUrl) {
        ImageLoader.loadUrlWithError(getContext(), imageUrl, Bitmap.Config.ARGB_8888, backgroundImageView, R.drawable.play_channel_hero_bg);
    }

    @Override
    public void hideError() {
        backgroundImageView.setImageDrawable(null);
    }

    @Override
    public void hideRails() {
        backgroundTitleTextView.setText("");
    }

    @Override
    public void showHeroPlaceholder() {
        backgroundImageView.setImageResource(R.drawable.play_channel_hero_bg);
    }

    @Override
    public void showDefaultHero() {
        backgroundImageView.setImageResource(R.drawable.play_channel_offline_hero_bg);
    }

    @Override
    public void showPremiumHero() {
        backgroundImageView.setImageResource(R.drawable.play_channel_abroad_hero_bg);
    }

    @Override
    public void setPillButtonVisible(boolean visible) {
        pillButtonView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideHeroControls() {
        backgroundTitleTextView.setText(R.string.games_hero_image_offline_title);
    }

    @Override
    public void hidePremiumControls() {
        backgroundTitleTextView.setText(R.string.games_hero_image_abroad_title);
    }

    @Override
    public void show(ErrorModel model) {
        // Cancel and click on the error dialog both emit on retrySubject, so either counts as an
        // error dismissal.
        ErrorViews.buildErrorView(getContext(), model, SimpleDialog.DialogStyle.KIDS_MODAL)
                .setOnCancelListener((DialogInterface.OnCancelListener) dialog -> retrySubject.onNext(null))
                .setOnClickListener((View.OnClickListener) view -> retrySubject.onNext(null))
                .build().show();
    }

    @Override
    public Observable<Void> refreshClicks() {
        return ((RailsAdapter) adapter).retryObservable();
    }

    /**
     * Empties the current adapter but leaves railsContentHeight and the content heights as they
     * were.
     */
    @Override
    public void clearRails() {
        ((RailsAdapter) adapter).setRails(java.util.Collections.<ItemGroup>emptyList());
    }

    @Override
    public Observable<Integer> pageScrolls() {
        return getScrollChanges();
    }

    /**
     * Forwards to the presenter's resume handling; clearItems below forwards pause.
     */
    @Override
    public void showContent() {
        ((GamesChannelPresenter) presenter).onLifecycleResume();
    }

    @Override
    public void clearItems() {
        ((GamesChannelPresenter) presenter).onViewPaused();
    }

    @Override
    public void onFirstViewCentred(View view) {

    }

    @Override
    public void onViewCentred(View view) {
        centredViewSubject.onNext(view);
    }

    @Override
    public void onCentreViewClicked(View view) {
        Object tag = view.getTag();
        // Only tags holding a Game, as set by GameTileAdapterDelegate, produce a click event; all
        // other clicks are dropped.
        Game game = tag != null && tag instanceof Game ? (Game) tag : null;
        if (game != null) {
            centreTileClickSubject.onNext(new GameClickedEvent(game.getCollectionTitle(), game));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recomputed before every measure pass from the root height of the last layout, so the
        // maximum tracks size changes.
        setMaxContentHeight(getContentMaxHeight());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Waits until both the root height and the rail sum are known, then applies heights once
        // and unregisters; later size changes go through onMeasure and setPaddings.
        if (rootView.getHeight() > 0 && railsContentHeight > 0) {
            setMaxContentHeight(getContentMaxHeight());
            setPaddings(getMinContentHeight(), getMaxContentHeight(), 0);

            rootView.removeOnLayoutChangeListener(this);
        }
    }

    private int getContentMaxHeight() {
        int maxHeight;
        // Tablets hosted in HomeActivity fill the root minus the drawer handle; elsewhere the
        // content is capped at the rail sum. Example: root 1000, adjusted top margin 120 and rail
        // sum 750 give min(880, 750) = 750.
        if (isTablet() && getContext() instanceof HomeActivity) {
            maxHeight = rootView.getHeight() - ((HomeActivity) getContext()).getDrawerHandleHeight();
        } else {
            maxHeight = Math.min(rootView.getHeight() - playContentMarginTop, railsContentHeight);
        }
        return maxHeight;
    }
}
