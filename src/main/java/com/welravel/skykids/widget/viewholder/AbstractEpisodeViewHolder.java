/*
 * Binds one episode tile in a RecyclerView from an Episode, a PlayerItem or a Download. Each bind
 * method reduces its source to titles, an age-rating badge, an image URL, a play-progress
 * percentage and two download sizes, then calls the shared bindViews. bindViews loads the image,
 * sets the texts and the accessibility label, and asks the subclass, through getGradient, getMask
 * and getDecorationState, how the tile should look for the given DownloadState2. While the state
 * is DOWNLOADING and downloadStarted is false, the gradient is cropped by the ratio of the two
 * sizes. The image target is kept so that a later bind can cancel it.
 */
package com.welravel.skykids.widget.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.Episode;
import com.welravel.service.dataservice.util.ImageType;
import com.welravel.skykids.FeatureFlags;
import com.welravel.skykids.R;
import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.common.image.BitmapCache;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.common.image.TileImageTarget;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.downloads.common.DownloadInfo;
import com.welravel.skykids.downloads.common.DrmDownload;
import com.welravel.skykids.extensions.DrawableTint;
import com.welravel.skykids.home.page.mix.views.EpisodeDecorationView;
import com.welravel.skykids.player.PlayerItem;
import com.welravel.skykids.util.TitleFormatter;
import com.welravel.skykids.widget.page.TileView;

public abstract class AbstractEpisodeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only SAVEABLE_EPISODES and SHOW_EPISODES change behaviour in this class: they pick the
     * shorter content description, which leaves out the show title.
     */
    public enum EpisodeSource {MIX_SCREEN,
        SAVEABLE_EPISODES,
        DOWNLOADS,
        RECENTLY_VIEWED,
        SHOW_EPISODES}

    private final Context context;
    /**
     * The colour fields are filled from resources by ButterKnife.bind in the constructor, and
     * getStateColor maps them to download states.
     */
    @SuppressWarnings("WeakerAccess")
    @BindColor(R.color.lightish_red)
    protected int redColor;
    @SuppressWarnings("WeakerAccess")
    @BindColor(R.color.orange_2)
    protected int orangeColor;
    @SuppressWarnings("WeakerAccess")
    @BindColor(R.color.yellow)
    protected int yellowColor;
    @SuppressWarnings("WeakerAccess")
    @BindColor(R.color.pink)
    protected int pinkColor;
    @SuppressWarnings("WeakerAccess")
    @BindColor(R.color.purple)
    protected int purpleColor;
    @SuppressWarnings("WeakerAccess")
    @BindColor(R.color.bright_sky_blue)
    protected int blueColor;
    @SuppressWarnings("WeakerAccess")
    @BindColor(R.color.green)
    protected int greenColor;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.viewgroup_episode_tile)
    public ViewGroup tileViewGroup;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.tileview)
    TileView tileView;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.imageview_glass)
    ImageView glassView;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.imageview_border)
    ImageView borderView;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.imageview_decoration)
    EpisodeDecorationView decorationView;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.textview_episode_second_row)
    TextView channelNameView;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.textswitcher_episode_first_row)
    TextSwitcher showTitleTextSwitcher;
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.progressbar_episode)
    ProgressBar episodePlayProgress;
    /**
     * Target size in pixels for the resized tile image that loadTileImage requests.
     */
    @SuppressWarnings("WeakerAccess")
    @BindDimen(R.dimen.show_and_episode_tile_width)
    int tileWidth;
    @SuppressWarnings("WeakerAccess")
    @BindDimen(R.dimen.show_tile_height)
    int tileHeight;

    /**
     * Gradients that getStateGradient hands out, one for each download state it lists.
     */
    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.download_orange_gradient)
    protected Drawable orangeGradientDrawable;

    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.download_white_gradient)
    protected Drawable whiteGradientDrawable;

    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.download_red_gradient)
    protected Drawable redGradientDrawable;

    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.download_debug_yellow_gradient)
    Drawable yellowGradientDrawable;

    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.download_debug_pink_gradient)
    Drawable pinkGradientDrawable;

    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.download_debug_purple_gradient)
    Drawable purpleGradientDrawable;

    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.download_debug_blue_gradient)
    Drawable blueGradientDrawable;

    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.download_debug_green_gradient)
    Drawable greenGradientDrawable;

    /**
     * Glass overlay that getDecoratorGlassDrawable returns for every state unless a subclass
     * overrides that method.
     */
    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.channel_episode)
    Drawable decoratorGlassDrawable;

    /**
     * bindViews uses the first drawable below 100 percent and the second at exactly 100.
     */
    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.episode_progress)
    Drawable episodeProgressDrawable;

    @SuppressWarnings("WeakerAccess")
    @BindDrawable(R.drawable.episode_progress_complete)
    Drawable episodeProgressCompleteDrawable;

    /**
     * Passed to TitleFormatter.formatConditional together with the rating and the suffix text each
     * bind method chooses.
     */
    @BindString(R.string.episode_age_rating_badge_format_string)
    String ageBadgeFormat;

    @BindString(R.string.episode_age_rating_badge_format_string_with_suffix)
    String ageBadgeWithSuffixFormat;

    /**
     * When true, a DOWNLOADING tile gets the plain state gradient instead of the cropped one built
     * by applyProgressGradient.
     */
    protected boolean downloadStarted;
    private final EpisodeSource sourceType;
    /**
     * Each bind method sets only its own field among episode, playerItem and download, so after
     * the holder is reused the other two keep whatever was bound earlier.
     */
    private Episode episode;
    private PlayerItem playerItem;
    private Download download;
    private boolean showAgeRating;
    /**
     * The newest image request's target, kept so that loadTileImage can cancel it when the holder
     * is bound to a different URL.
     */
    private ImageLoader.ImageTarget imageCallback;

    /**
     * Subclasses can hand this target to ImageLoader so that a loaded bitmap becomes the tile
     * group's background.
     */
    protected final ImageLoader.ImageTarget backgroundCallback = new ImageLoader.ImageTarget() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            tileViewGroup.setBackground(new BitmapDrawable(tileViewGroup.getResources(), bitmap));
        }
    };

    protected AbstractEpisodeViewHolder(ViewGroup parent, EpisodeSource episodeSource) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_episode, parent, false));
        this.sourceType = episodeSource;
        // Binding must come before the text switcher and tile view are used below, because those
        // fields stay null until ButterKnife fills them.
        ButterKnife.bind(this, itemView);
        context = parent.getContext();
        // The factory builds the TextView children the switcher alternates between, and it must be
        // set before the first setCurrentText in bindViews.
        showTitleTextSwitcher.setFactory(
                () -> LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.textview_episode, showTitleTextSwitcher, false));
        // Starts with the shared episode mask; every bind replaces it with getMask for the current
        // state.
        tileView.setMask(BitmapCache.loadEpisodeMask(itemView.getResources()));
    }

    public abstract void updateState(boolean isEnabled, DownloadState2 downloadState);

    /**
     * bindViews reads these hooks on every bind to choose the tile's mask, decoration state and
     * gradient for the download state.
     */
    protected abstract Bitmap getMask(DownloadState2 downloadState);

    protected abstract EpisodeDecorationView.EpisodeState getDecorationState(DownloadState2 downloadState);

    protected abstract Drawable getGradient(DownloadState2 downloadState);

    /**
     * An empty badge suffix is passed. Progress 0 hides the play bar, and the -1 sizes make any
     * download crop come out at 0 percent, which keeps the whole gradient.
     */
    public void bindEpisode(Episode episode, DownloadState2 downloadState) {
        this.episode = episode;
        String badgeTitle = TitleFormatter.formatConditional(
                    showAgeRating,
                    episode.getAgeRating(),
                    "",
                    ageBadgeFormat,
                    ageBadgeWithSuffixFormat
            );
        bindViews(episode.getTitle(), badgeTitle, episode.getShowTitle(),
                episode.getImages().get(ImageType.LARGE), 0, downloadState, -1, -1);
    }

    /**
     * Same as bindEpisode, except that the channel name becomes the badge suffix.
     */
    public void bindEpisodeWithChannel(Episode episode, DownloadState2 downloadState) {
        this.episode = episode;
        String badgeTitle = TitleFormatter.formatConditional(
                    showAgeRating,
                    episode.getAgeRating(),
                    episode.getChannelName(),
                    ageBadgeFormat,
                    ageBadgeWithSuffixFormat
            );
        bindViews(episode.getTitle(), badgeTitle, episode.getShowTitle(),
                episode.getImages().get(ImageType.LARGE), 0, downloadState, -1, -1);
    }

    void bindPlayerItem(PlayerItem playerItem, DownloadState2 downloadState) {
        this.playerItem = playerItem;
        String badgeTitle = TitleFormatter.formatConditional(
                    showAgeRating,
                    playerItem.getAgeRating(),
                    playerItem.getChannelName(),
                    ageBadgeFormat,
                    ageBadgeWithSuffixFormat
            );
        // Progress is the playback position measured against the offline start point; see
        // computeProgressPercent.
        int progress = computeProgressPercent(playerItem.getPositionMs(), playerItem.getOfflineStartPointMs(),
                playerItem.getOfflineEndPointMs());
        bindViews(playerItem.getTitle(), badgeTitle,
                playerItem.getShowTitle(), playerItem.getImageUrl(), progress, downloadState, -1, -1);
    }

    public void bindDownload(Download download) {
        this.download = download;
        // For a DrmDownload the current value is its getSizeInKb and the total is the size in its
        // DownloadInfo. Any other download passes 0, which gives a 0 percent crop whenever the
        // total is positive.
        long downloadLimit = 0;
        if (download instanceof DrmDownload) {
            downloadLimit = ((DrmDownload) download).getSizeInKb();
        }

        DownloadInfo downloadInfo = download.getDownloadInfo();
        String badgeTitle = TitleFormatter.formatConditional(
                showAgeRating,
                downloadInfo.getAgeRating(),
                downloadInfo.getChannelName(),
                ageBadgeFormat,
                ageBadgeWithSuffixFormat
        );

        bindViews(downloadInfo.getTitle(), badgeTitle,
                downloadInfo.getShowTitle(),
                downloadInfo.getImageUrl(),
                0,
                download.getDownloadState(),
                downloadLimit,
                downloadInfo.getSizeInKb());
    }

    /**
     * Clamps the position to at least a tenth of the start point value and returns it as a
     * percentage of that value; past the start or end point it counts as complete.
     */
    private int computeProgressPercent(int positionMs, int offlineStartPointMs, int offlineEndPointMs) {
        // Worked example: start 60000, position 3000 gives 6000, which is 10; position 30000 with
        // end 50000 gives 50. A start point of 0 gives 0, which hides the bar.
        if (offlineStartPointMs == 0) {
            return 0;
        }
        int clampedMs;
        if (positionMs > offlineStartPointMs / 10) {
            // A position past the end point or past the start point is pinned to the start point,
            // which gives exactly 100, and bindViews then selects the complete drawable.
            if (positionMs > offlineEndPointMs || positionMs > offlineStartPointMs) {
                clampedMs = offlineStartPointMs;
            } else {
                clampedMs = positionMs;
            }
        } else {
            // This floor makes the result at least 10 whenever the start point is positive.
            clampedMs = offlineStartPointMs / 10;
        }

        // The product is computed in int, so it stays exact only while clampedMs is below
        // Integer.MAX_VALUE / 100.
        return clampedMs * 100 / offlineStartPointMs;
    }

    /**
     * In every caller the second parameter carries the formatted badge title; an empty string
     * hides the second row with GONE.
     */
    private void bindViews(String episodeTitle, String channelName, String showTitle,
                           String imageUrl, int progressPercent, DownloadState2 downloadState,
                           long currentProgress, long total) {

        // The image load starts first; it returns early when the tile already holds this URL.
        loadTileImage(imageUrl);
        setContentDescriptions(showTitle, episodeTitle);

        // With FeatureFlags.DEBUG_DOWNLOADS on, the state's string form is prefixed to the title.
        // setCurrentText replaces the text without running the switcher's animation.
        showTitleTextSwitcher.setCurrentText(FeatureFlags.DEBUG_DOWNLOADS ? downloadState + ": " + episodeTitle : episodeTitle);
        channelNameView.setText(channelName);
        channelNameView.setVisibility(channelName.isEmpty() ? View.GONE : View.VISIBLE);

        Drawable gradient = getGradient(downloadState);
        // Only a DOWNLOADING tile not marked as started gets the cropped gradient. The total > 0
        // check keeps percentOf from dividing by zero, and the -1 sizes from the episode and
        // player binds fall through to 0.
        if(downloadState.equals(DownloadState2.DOWNLOADING) && !downloadStarted)
            tileView.setGradient(applyProgressGradient(gradient, total>0? percentOf(currentProgress, total):0));
        else
            tileView.setGradient(gradient);

        tileView.setMask(getMask(downloadState));
        decorationView.setEpisodeState(getDecorationState(downloadState));
        glassView.setImageDrawable(getDecoratorGlassDrawable(downloadState));

        // A zero percent hides the bar with INVISIBLE, which keeps its layout space.
        if (progressPercent > 0){
            episodePlayProgress.setProgressDrawable(progressPercent < 100 ?
                    episodeProgressDrawable : episodeProgressCompleteDrawable);
            episodePlayProgress.setVisibility(View.VISIBLE);
            episodePlayProgress.setProgress(progressPercent);
        } else {
            episodePlayProgress.setVisibility(View.INVISIBLE);
        }
    }

    private int percentOf(long value,long total){
        // The multiplication happens in long before the cast; for example, 250 of 1000 gives 25.
        return (int)(value*100/total);
    }

    private Drawable applyProgressGradient(Drawable gradient,int percentage){

        Canvas canvas = new Canvas();
        // The bitmap is 100 by 100, so the percentage is also the pixel row where
        // createRoundedDrawable starts keeping pixels. For example, 25 keeps rows 25 to 99 and
        // leaves the top quarter transparent.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        gradient.setBounds(0, 0, 500, 500);
        gradient.draw(canvas);

        Drawable roundedDrawable = createRoundedDrawable(context, bitmap,
                bitmap.getHeight() * percentage / 100);

        return roundedDrawable;
    }

    public Episode getEpisode() {
        return episode;
    }

    public PlayerItem getPlayerItem() {
        return playerItem;
    }

    public Download getDownload() {
        return download;
    }

    public void setShowAgeRating(boolean showAgeRating) {
        this.showAgeRating = showAgeRating;
    }

    /**
     * Returns the glass overlay drawable for the download status.
     *
     * @param downloadState the state of the download
     * @return the glass overlay drawable
     */
    protected Drawable getDecoratorGlassDrawable(DownloadState2 downloadState) {
        return decoratorGlassDrawable;
    }

    private void loadTileImage(@SuppressWarnings("NullableProblems") String imageUrl) {
        // If the tile view's tag already equals the URL, nothing is reloaded. A null URL never
        // matches, so it always starts a new load.
        if (imageUrl != null && imageUrl.equals(tileView.getTag())) {
            return;
        }

        // The earlier request is cancelled before its target is replaced, because this field
        // remembers only the newest one.
        if (imageCallback != null) {
            ImageLoader.cancelTarget(itemView.getContext(), imageCallback);
        }
        imageCallback = new TileImageTarget(tileView, imageUrl);
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        ImageLoader.loadUrlResizedTarget(tileView.getContext(),
                imageUrl, Bitmap.Config.RGB_565,
                tileWidth, tileHeight,
                R.drawable.empty_data_set_small_1,
                imageCallback);
    }

    protected void showBorder() {
        borderView.setVisibility(View.VISIBLE);
    }

    protected void hideBorder() {
        // INVISIBLE keeps the border's layout space.
        borderView.setVisibility(View.INVISIBLE);
    }

    protected void tintBorder(int color) {
        // Tints the border view's background drawable, not its image.
        tintDrawable(borderView.getBackground(), color);
    }

    /**
     * The colour is boxed so that states without one, FAILED among them, return null; callers must
     * check for null before unboxing.
     */
    protected Integer getStateColor(DownloadState2 downloadState) {
        Integer color;

        switch (downloadState) {
            case PENDING:
                color = yellowColor;
                break;
            case BOOKING:
                color = pinkColor;
                break;
            case QUEUED:
                color = purpleColor;
                break;
            case INITIALISED:
                color = blueColor;
                break;
            case DOWNLOADING:
                color = orangeColor;
                break;
            case PAUSED:
                color = greenColor;
                break;
            default:
                color = null;
                break;
        }

        return color;
    }

    /**
     * gets the gradient for download state
     *
     * @param downloadState the state of the download
     * @return a gradient for download state
     */
    protected Drawable getStateGradient(DownloadState2 downloadState) {
        Drawable color;

        switch (downloadState) {

            case PENDING:
                color = yellowGradientDrawable;
                break;
            case BOOKING:
                color = pinkGradientDrawable;
                break;
            case QUEUED:
                color = purpleGradientDrawable;
                break;
            case INITIALISED:
                color = blueGradientDrawable;
                break;
            case PAUSED:
                color = greenGradientDrawable;
                break;
            case DOWNLOADING:
                color = orangeGradientDrawable;
                break;
            // FAILED has a gradient here but no colour in getStateColor; any state not listed
            // returns null.
            case FAILED:
                color = whiteGradientDrawable;
                break;
            default:
                color = null;
        }

        return color;
    }

    private void tintDrawable(Drawable drawable, int backgroundColor) {
        DrawableTint.tint(drawable, backgroundColor);
    }

    private void setContentDescriptions(String ShowTitle, String episodeTitle){
        // Every occurrence of Ep in the title, including one inside a word, is replaced with the
        // accessibility word.
        episodeTitle = episodeTitle.replace("Ep", channelNameView.
                getResources().getString(R.string.general_episode_accessibility));

        // Saveable and show-episode lists describe the episode alone; every other source also
        // names the show.
        switch (sourceType){
            case SAVEABLE_EPISODES:
            case SHOW_EPISODES:{
                showTitleTextSwitcher.setContentDescription(channelNameView.
                        getResources().getString(
                        R.string.general_button_accessibility,
                        channelNameView.getResources().getString(R.string.show_episode_tile_accessibility,
                                episodeTitle)));
                break;
            }
            default:{
                showTitleTextSwitcher.setContentDescription(channelNameView.
                        getResources().getString(
                        R.string.general_button_accessibility,
                        channelNameView.getResources().getString(R.string.video_player_preview_play_button_accessibility,
                                ShowTitle, episodeTitle
                                )));
            }
        }
    }

    private static Drawable createRoundedDrawable(Context context, Bitmap original, int ySource) {

        // Builds a transparent bitmap of the same size and copies into it only the rows of
        // original from ySource down to the bottom.
        Bitmap output = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, ySource, original.getWidth(), original.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clearing to fully transparent leaves the rows above ySource empty.
        canvas.drawARGB(0, 0, 0, 0);

        // A round rect with zero radius is a plain rectangle; it marks the area that SRC_IN keeps
        // below.
        canvas.drawRoundRect(rectF, 0, 0, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN draws the source only where the destination already has pixels, that is, inside
        // the rectangle just painted.
        canvas.drawBitmap(original, rect, rect, paint);

        return new BitmapDrawable(context.getResources(), output);
    }
}
