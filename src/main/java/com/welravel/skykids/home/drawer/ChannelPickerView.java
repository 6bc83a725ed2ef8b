/*
 * A FrameLayout that builds the channel tiles inside the drawer and turns taps into a stream of
 * channel names. The constructor wires fixed hero tiles for mix, downloads and games. setChannels
 * rebuilds one grid tile per broadcast channel, picks the hero row's orientation and may enlarge
 * the view. Every tile is tagged with its channel name, which is both the value emitted on tap and
 * the key setChannelSelected uses for highlighting. Broadcast logos load through LogoTarget, which
 * switches each tile's ViewAnimator from the name placeholder to the image.
 */
package com.welravel.skykids.home.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.DownloadsChannel;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.util.IntMath;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelPickerView extends FrameLayout {

    @BindView(R.id.linearlayout_hero_channels)
    LinearLayout heroChannelsLinearLayout;
    @BindView(R.id.view_mix_channel)
    View mixChannelView;
    @BindView(R.id.view_downloads_channel)
    View downloadsChannelView;
    @BindView(R.id.view_games_channel)
    View gamesChannelView;
    @BindView(R.id.gridlayout_broadcast_channels)
    GridLayout broadcastChannelsGridLayout;

    /**
     * Emits the name of each tapped tile and is exposed through channelSelections.
     */
    private final PublishSubject<String> channelSelectionSubject = PublishSubject.create();

    @BindDimen(R.dimen.channel_picker_view_height_three_rows)
    int channelPickerHeightMedium;

    /**
     * The last list passed to setChannels, read by reloadChannels and getHeroChannelsCount.
     */
    private List<Channel> channels;

    public ChannelPickerView(Context context) {
        this(context, null);
    }

    public ChannelPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_channel_picker, this);
        ButterKnife.bind(this, this);

        // The hero tiles share a child layout and are reached by the same icon id. Their emitted
        // names are fixed strings rather than values taken from channels.
        ImageView mixImageView = (ImageView) mixChannelView.findViewById(R.id.imageview_icon);
        mixImageView.setImageResource(R.drawable.channel_picker_icon_home);
        mixImageView.setContentDescription(context.getString(
                R.string.general_button_accessibility, context.getString(R.string.mix_channel_home_button_accessiblity)));
        bindChannelClick(mixChannelView, "Mix");

        ImageView downloadsImageView = (ImageView) downloadsChannelView.findViewById(R.id.imageview_icon);
        downloadsImageView
                .setImageResource(R.drawable.channel_picker_icon_downloads);
        downloadsImageView
                .setContentDescription(context.getString(
                        R.string.general_button_accessibility, context.getString(R.string.show_download_accessiblity)));
        bindChannelClick(downloadsChannelView, "Downloads");

        ImageView gamesImageView = (ImageView) gamesChannelView.findViewById(R.id.imageview_icon);
        gamesImageView.setContentDescription(context.getString(R.string.general_button_accessibility,
                context.getString(R.string.games_channel_name)));
        bindChannelClick(gamesChannelView, "Games");
    }

    public void setChannels(List<Channel> channels) {

        // The field must be assigned before getHeroChannelsCount runs, because that method reads
        // the field rather than the argument.
        this.channels = channels;
        List<BroadcastChannel> broadcastChannels = filterBroadcastChannels(channels);

        // Existing broadcast tiles are removed first, so repeated calls do not duplicate them.
        broadcastChannelsGridLayout.removeAllViews();

        // Columns are min(count, 6) and rows are capped at 3. For example, 4 broadcast channels
        // give 4 columns and 14 give 6, while an empty list gives 0 columns.
        int gridLayoutRows = Math.min(IntMath.ceilDivide(broadcastChannels.size(), 6), 3);
        broadcastChannelsGridLayout.setColumnCount(Math.min(broadcastChannels.size(), 6));
        broadcastChannelsGridLayout.setRowCount(gridLayoutRows);

        int heroChannelCount = getHeroChannelsCount();

        // The hero tiles run horizontally only when there are at most 5 broadcast channels and at
        // most two of the three hero types; otherwise they stack vertically.
        if (broadcastChannels.size() <= 5 && heroChannelCount <= 2) {
            heroChannelsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            heroChannelsLinearLayout.setOrientation(LinearLayout.VERTICAL);
        }

        // Downloads and games are hidden when no such channel is present; the mix tile is not
        // changed here.
        downloadsChannelView.setVisibility(hasChannelOfType(DownloadsChannel.class, channels) ? View.VISIBLE : View.GONE);
        gamesChannelView.setVisibility(hasChannelOfType(GamesChannel.class, channels) ? View.VISIBLE : View.GONE);

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < broadcastChannels.size(); i++) {
            BroadcastChannel channel = broadcastChannels.get(i);
            addBroadcastChannelView(broadcastChannelsGridLayout, channel, inflater);
        }

        // The height switches to the three-row dimension when rows reach the cap or all three hero
        // types are present. Otherwise the current layout params are left unchanged.
        if (gridLayoutRows >= 3 || heroChannelCount > 2) {
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, channelPickerHeightMedium);
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Counts how many of the three hero types appear at least once, so the result is always
     * between 0 and 3, whatever the duplicates.
     */
    private int getHeroChannelsCount() {
        int result = 0;
        @SuppressWarnings("unchecked")
        List<Class<? extends Channel>> heroChannelTypes = Arrays.asList(MixChannel.class, DownloadsChannel.class, GamesChannel.class);

        for (Class<? extends Channel> type : heroChannelTypes) {
            result += hasChannelOfType(type, channels) ? 1 : 0;
        }

        return result;
    }

    private boolean hasChannelOfType(Class<?> clazz, List<Channel> channels) {
        // True when any element is an instance of clazz or one of its subclasses; null elements
        // never match.
        return kotlin.collections.CollectionsKt.firstOrNull(channels, clazz::isInstance) != null;
    }

    /**
     * Keeps the broadcast channels in their original order, which becomes the grid order.
     */
    private List<BroadcastChannel> filterBroadcastChannels(List<Channel> channels) {
        List<BroadcastChannel> broadcastChannels = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel instanceof BroadcastChannel) {
                broadcastChannels.add(((BroadcastChannel) channel));
            }
        }
        return broadcastChannels;
    }

    private void addBroadcastChannelView(GridLayout parentView, BroadcastChannel channel, LayoutInflater inflater) {
        // The tile is inflated without attaching and then added, so it gets the grid's layout
        // params.
        ViewAnimator viewAnimator = (ViewAnimator) inflater.inflate(R.layout.view_channel_picker_item,
                parentView, false);

        parentView.addView(viewAnimator);
        bindChannelClick(viewAnimator, channel.getName());

        TextView textView = (TextView) viewAnimator.findViewById(R.id.textview_icon_placeholder);
        textView.setText(channel.getName());

        String logoUrl = channel.getLogoUrl();

        ImageView imageView = (ImageView) viewAnimator.findViewById(R.id.imageview_icon);
        imageView.setContentDescription(channel.getName());

        // With a logo URL, the LogoTarget decides which child is shown; with a null or empty URL,
        // the text placeholder is shown at once. The target is stored as the image view's tag, so
        // the view holds a reference to it while the load runs.
        if (!TextUtils.isEmpty(logoUrl)) {
            LogoTarget logoTarget = new LogoTarget(imageView, viewAnimator, viewAnimator.indexOfChild(textView));
            imageView.setTag(logoTarget);
            ImageLoader.loadUrlWithTarget(getContext(), logoUrl, Bitmap.Config.ARGB_8888, logoTarget);
        } else {
            viewAnimator.setDisplayedChild(viewAnimator.indexOfChild(textView));
        }
    }

    private void bindChannelClick(View view, final String channelName) {
        // The tag doubles as the highlight key; the click goes through Debouncer before the name
        // is emitted.
        view.setTag(channelName);
        view.setOnClickListener(v -> Debouncer.debounce(v, v1 -> channelSelectionSubject.onNext(channelName)));
    }

    public Observable<String> channelSelections() {
        return channelSelectionSubject;
    }

    public void reloadChannels() {
        // Does nothing until setChannels has run once.
        if (this.channels != null) {
            setChannels(this.channels);
        }

    }

    /**
     * Hero and grid tiles are cleared first. findViewWithTag matches by equals and returns the
     * first match, so with duplicate names only one tile is highlighted, and a null name finds
     * nothing.
     */
    public void setChannelSelected(String currentChannel) {
        clearSelection();
        View channelView = findViewWithTag(currentChannel);
        if (channelView != null) {
            channelView.setSelected(true);
        }
    }

    private void clearSelection() {
        for (int i = 0; i < heroChannelsLinearLayout.getChildCount(); i++) {
            heroChannelsLinearLayout.getChildAt(i).setSelected(false);
        }

        for (int i = 0; i < broadcastChannelsGridLayout.getChildCount(); i++) {
            broadcastChannelsGridLayout.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Load callbacks for one broadcast tile. Before loading, it shows the placeholder child at
     * childIndex; once the bitmap arrives, it sets the bitmap and shows the image view's child.
     */
    static final class LogoTarget extends ImageLoader.ImageTarget {

        private final ImageView imageView;
        private final ViewAnimator animator;
        private final int childIndex;

        private LogoTarget(ImageView imageView, ViewAnimator animator, int childIndex) {
            this.imageView = imageView;
            this.animator = animator;
            this.childIndex = childIndex;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
            animator.setDisplayedChild(animator.indexOfChild(imageView));
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            animator.setDisplayedChild(childIndex);
        }
    }
}
