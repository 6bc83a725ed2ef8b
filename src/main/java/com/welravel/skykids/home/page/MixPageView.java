/*
 * Renders the mix channel page as a VideoPageView whose adapter holds mix buckets, recently viewed
 * episodes, channel items, games and promos. The page is driven by a MixPresenter obtained from
 * the ScreenFactory. Calls from the view such as setChannel and refresh are forwarded to that
 * presenter, display calls are forwarded to the MixPageAdapter, and the event streams the
 * presenter listens to are the adapter's own observables. The constructor builds a gradient
 * drawable once and sets it as the background of an overlay view.
 */
package com.welravel.skykids.home.page;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.support.v4.util.Pair;
import android.view.View;

import butterknife.BindView;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.ChannelItem;
import com.welravel.service.dataservice.model.Game;
import com.welravel.service.dataservice.model.MixBucket;
import com.welravel.service.dataservice.model.Show;
import com.welravel.service.dataservice.model.hero.PromoEpisode;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.R;
import com.welravel.skykids.analytics.AnalyticsPage;
import com.welravel.skykids.common.di.ScreenFactory;
import com.welravel.skykids.games.GameActivity;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.player.ResumableEpisode;
import com.welravel.skykids.util.GridAutoFitLayoutManager;

import rx.Observable;

import java.util.List;

public class MixPageView extends VideoPageView implements MixPresenter.MixView {

    @BindView(R.id.view_mix_gradient_overlay)
    View mixGradientOverlay;

    @Override
    protected BasePresenter createPresenter(ScreenFactory screenFactory) {
        return createMixPresenter(screenFactory);
    }

    public MixPageView(Context context) {
        super(context);

        setupViews();
    }

    /**
     * Protected, so a subclass can override it to supply another MixPresenter. The forwarding
     * methods below cast the presenter back to MixPresenter, so it has to be one.
     */
    protected MixPresenter createMixPresenter(ScreenFactory screenFactory) {
        return screenFactory.createPresenter(this);
    }

    @Override
    protected MixPageAdapter getAdapter() {
        // Builds a new adapter, bound to the page's recycler view, on each call.
        return new MixPageAdapter(getContext(), pageRecyclerView);
    }

    @Override
    public void setChannel(Channel channel) {
        ((MixPresenter) presenter).onChannelChanged(channel);
    }

    @Override
    public void refresh() {
        ((MixPresenter) presenter).refresh();
    }

    @Override
    public Observable<Pair<PlayerItem, Integer>> getPlayedItemObservable() {
        return ((MixPageAdapter) adapter).getPlayedItemObservable();
    }

    @Override
    public void hideProgress() {
        // Ending progress re-applies the adapter. VideoPageView.setAdapter also resets the grid
        // spans from the adapter's cell widths and removes the sticky-header scroll listener.
        setAdapter(adapter);
    }

    @Override
    public void showEmptyState() {
        pageEmptyView.setMessage(R.string.mix_channel_no_content_error);
        pageEmptyView.setIcon(R.drawable.channel_icon_no_content);
        pageEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isEmpty() {
        return ((MixPageAdapter) adapter).getItemCount() == 0;
    }

    @Override
    public void showMixBuckets(List<MixBucket> mixBuckets) {
        ((MixPageAdapter) adapter).setMixBuckets(mixBuckets);
        // Re-adds the sticky label-header scroll listener that setAdapter removes, now that bucket
        // content exists.
        pageRecyclerView.addOnScrollListener(getLabelHeaderOnScrollListener());
    }

    @Override
    public void showRecentlyViewed(List<ResumableEpisode> items) {
        // Before KitKat the row is cut to the number of grid columns that fit one tile width. For
        // example, 10 items with 4 columns pass only the first 4, while 3 items with 4 columns
        // pass all 3 because of Math.min.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            GridAutoFitLayoutManager layoutManager = (GridAutoFitLayoutManager) pageRecyclerView.getLayoutManager();
            int maxItems = layoutManager.getColumnCount(R.dimen.show_and_episode_tile_width);
            ((MixPageAdapter) adapter).setRecentlyViewedItems(items.subList(0, Math.min(maxItems, items.size())));
        } else {
            ((MixPageAdapter) adapter).setRecentlyViewedItems(items);
        }
    }

    @Override
    public void showChannelItem(ChannelItem channelItem) {
        ((MixPageAdapter) adapter).setChannelItem(channelItem);
    }

    @Override
    public void hideLoading() {
        ((MixPageAdapter) adapter).hideLoading();
    }

    @Override
    public void showPlayerItem(PlayerItem playerItem) {
        ((MixPageAdapter) adapter).toggleSelection(playerItem.getId());
    }

    @Override
    public void setAgeBadgesEnabled(boolean enabled) {
        ((MixPageAdapter) adapter).setBadgesEnabled(enabled);
    }

    private void setupViews() {
        // resize is called whenever the drawable's bounds change, so the gradient is rebuilt to
        // span the overlay's full height.
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // A vertical gradient that is transparent over the top quarter, fades to a faint
                // translucent black (alpha 0x1a) at 86% of the height and returns to transparent
                // at the bottom.
                return new LinearGradient(0, 0, 0, height, new int[]{0, 0, 0x1a000000, 0}, new float[]{0, 0.25f, 0.86f, 1}, Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable paint = new PaintDrawable();
        paint.setShape(new RectShape());
        paint.setShaderFactory(shaderFactory);
        mixGradientOverlay.setBackground(paint);
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void showGame(Game game) {
        getContext().startActivity(GameActivity.getStartIntent(getContext(), game));
    }

    @Override
    public Observable<Pair<List<PlayerItem>, AnalyticsPage>> getPlayerEvents() {
        // Each list of player items is paired with MIX_PAGE so that consumers can tell which page
        // produced it.
        return ((MixPageAdapter) adapter).getChannelItemsObservable().map(list -> Pair.create(list, AnalyticsPage.MIX_PAGE));
    }

    @Override
    public Observable<PromoEpisode> getPromoEpisodeObservable() {
        return ((MixPageAdapter) adapter).getPromoEpisodeObservable();
    }

    @Override
    public Observable<Show> getShowObservable() {
        return ((MixPageAdapter) adapter).getShowSelections();
    }

    @Override
    public Observable<Game> getGameObservable() {
        return ((MixPageAdapter) adapter).getGameObservable();
    }
}
