/*
 * Header at the top of the home screen that shows the current channel and animates between
 * channels as its presenter drives it. A broadcast channel shows a ChannelPillView, the mix
 * channel shows the mix pill with left and right decorations, and the downloads channel shows the
 * downloads pill with a delete button. showChannel sets a resting state, while crossFadeChannels
 * maps a 0-to-1 transition percent onto the alpha, scale and visibility of those groups, holding
 * incoming content back until 40% and fading it over the remaining 60%. The presenter is created
 * in the constructor and started and stopped through resumePresenter and pausePresenter.
 */
package com.welravel.skykids.home.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.DownloadsChannel;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.downloads.delete.DeleteDownloadsActivity;
import com.welravel.skykids.extensions.DeviceUtils;
import com.welravel.skykids.util.PossessiveUtils;

import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class HomeHeaderView extends FrameLayout implements HomeHeaderPresenter.HeaderView {

    @BindView(R.id.view_mix_header_left_decoration) ImageView mixLeftDecorationView;
    @BindView(R.id.view_mix_header_right_decoration) ImageView mixRightDecorationView;
    @BindView(R.id.view_mix_pill) View mixPillView;
    @BindView(R.id.view_mix_header_games_left_decoration) View mixLeftGamesDecorationViewGroup;
    @BindView(R.id.view_mix_header_games_arrow_left) View mixLeftGamesDecorationView;
    @BindView(R.id.button_delete) View deleteButton;
    @BindView(R.id.view_downloads_pill) View downloadsPillView;
    @BindView(R.id.view_mix_header_games_buddy_left) ImageView mixLeftGamesBuddyDecorationView;
    @BindView(R.id.channelpillview) ChannelPillView channelPillView;
    @BindView(R.id.textview_mix_header_text) TextView mixHeaderText;
    private Observable<Void> deleteClicks;

    /**
     * Replaced by a fresh subject on every loadMixLeftBitmap, so a caller must fetch
     * mixLeftBitmapObservable again after each load to see the new bitmap.
     */
    private BehaviorSubject<Bitmap> mixLeftBitmapSubject = BehaviorSubject.create();
    private BehaviorSubject<Bitmap> mixRightBitmapSubject = BehaviorSubject.create();

    private final HomeHeaderPresenter presenter;

    public HomeHeaderView(Context context) {
        this(context, null);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_home_header, this);
        ButterKnife.bind(this);

        // Created through the application's screen manager with this view as its HeaderView;
        // nothing starts until resumePresenter.
        this.presenter = SkyKidsApplication.from(context).getScreenManager().createHomeHeaderPresenter(this);
    }

    public void setPersonaName(String personaName) {
        String formattedTitle = getResources().getString(R.string.mix_channel_title, PossessiveUtils.possessive(getContext(), personaName));
        mixHeaderText.setText(formattedTitle);
        mixPillView.setContentDescription(getResources().getString(R.string.general_heading_accessibility, formattedTitle));
    }

    public void resetChannelPill() {
        channelPillView.refresh();
    }

    @Override
    public Observable<Void> deleteButtonClicks() {
        // One shared stream: each RxView.clicks subscription sets the button's only listener, so
        // the presenter's two subscriptions would leave just the last one listening.
        if (deleteClicks == null) {
            deleteClicks = RxView.clicks(deleteButton).share();
        }
        return deleteClicks;
    }

    @Override
    public Observable<Bitmap> mixLeftBitmapObservable() {
        return mixLeftBitmapSubject;
    }

    @Override
    public Observable<Bitmap> mixRightBitmapObservable() {
        return mixRightBitmapSubject;
    }

    @Override
    public void showDeleteButton() {
        deleteButton.setVisibility(VISIBLE);
    }

    @Override
    public void hideDeleteButton() {
        deleteButton.setVisibility(GONE);
    }

    @Override
    public void openDeleteDownloads() {
        getContext().startActivity(DeleteDownloadsActivity.createIntent(getContext()));
    }

    @Override
    public void showMixGamesLayout() {
        // Unlike updateMixDecorations, shows the games layout without checking isReducedAnimation.
        mixLeftDecorationView.setVisibility(GONE);
        mixLeftGamesDecorationViewGroup.setVisibility(VISIBLE);
        mixLeftGamesDecorationView.setVisibility(VISIBLE);
        mixLeftGamesBuddyDecorationView.setVisibility(VISIBLE);

        mixRightDecorationView.setVisibility(VISIBLE);
        mixRightDecorationView.setImageResource(R.drawable.home_header_games_right);
    }

    @Override
    public void showChannel(Channel channel) {
        if (channel instanceof BroadcastChannel) {
            // Broadcast: mix and downloads groups fully transparent and shrunk to 80%, pill fully
            // opaque.
            setMixPercent(0f);
            setDownloadsPercent(0f);

            // Clears and reloads the pill's primary logo on every call, even for the same channel.
            channelPillView.setPrimaryChannel(channel.getAlternateLogoUrl(), channel.getName());
            channelPillView.setAlpha(1f);
            channelPillView.setVisibility(VISIBLE);

            // INVISIBLE rather than GONE keeps the pill's layout space.
            downloadsPillView.setVisibility(INVISIBLE);

            channelPillView.setContentDescription(getResources().getString(
                    R.string.general_heading_accessibility,
                    getResources().getString(R.string.channel_pill_accessibility, channel.getName())));
        }
        else if (channel instanceof MixChannel) {
            setMixPercent(1f);
            setDownloadsPercent(0f);
            channelPillView.setAlpha(0f);
            channelPillView.setVisibility(INVISIBLE);
            downloadsPillView.setVisibility(INVISIBLE);

        }
        else if (channel instanceof DownloadsChannel) {
            setMixPercent(0f);
            setDownloadsPercent(1f);
            channelPillView.setAlpha(0f);
            downloadsPillView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void crossFadeChannels(
            Channel firstChannel,
            Channel secondChannel,
            float crossfadePercent)
    {
        updatePillTexts(firstChannel, secondChannel);

        // Both broadcast: the pill cross-fades its own logos. Broadcast leaving: the pill stays on
        // its primary and the whole pill fades out linearly. Broadcast arriving: the pill stays on
        // its secondary and fades in only after 40%.
        boolean firstChannelIsBroadcast = firstChannel instanceof BroadcastChannel;
        if (firstChannelIsBroadcast && (secondChannel instanceof BroadcastChannel)) {
            channelPillView.setCrossFadePercent(crossfadePercent);
        } else if (firstChannelIsBroadcast) {

            channelPillView.setCrossFadePercent(0);
            channelPillView.setAlpha(1 - crossfadePercent);
            // fadeInView only ever makes a view visible, once its alpha passes 0.01; hiding is
            // left to showChannel.
            fadeInView(channelPillView, 1 - crossfadePercent);
        } else if (secondChannel instanceof BroadcastChannel) {

            channelPillView.setCrossFadePercent(1);

            // Below 40% the alpha is left as it was, e.g. 0 from showChannel; at 0.7 it becomes
            // (0.7 - 0.4) / 0.6 = 0.5.
            if (crossfadePercent >= 0.4f) {
                float percent = computeFadeAlpha(crossfadePercent);
                channelPillView.setAlpha(percent);
            }
            fadeInView(channelPillView, crossfadePercent);
        }

        // Outgoing mix fades linearly over the whole transition; incoming mix stays at 0 until
        // 40%, then follows the delayed curve.
        if (firstChannel instanceof MixChannel) {
            setMixPercent(1 - crossfadePercent);
            fadeInView(mixPillView, 1 - crossfadePercent);
        }
        else if (secondChannel instanceof MixChannel) {
            if (crossfadePercent >= 0.4f) {
                float percent = computeFadeAlpha(crossfadePercent);
                setMixPercent(percent);
            } else {
                setMixPercent(0);
            }
            fadeInView(mixPillView, crossfadePercent);
        }

        if (firstChannel instanceof DownloadsChannel) {
            // The delayed curve on 1 - percent takes outgoing downloads to 0 by percent 0.6; e.g.
            // percent 0.3 gives (0.7 - 0.4) / 0.6 = 0.5.
            setDownloadsPercent(computeFadeAlpha(1 - crossfadePercent));
            fadeInView(downloadsPillView, 1 - crossfadePercent);
        }
        else if (secondChannel instanceof DownloadsChannel) {
            // Below 40% the incoming downloads alpha is left unchanged.
            if (crossfadePercent >= 0.4f) {
                float percent = computeFadeAlpha(crossfadePercent);
                setDownloadsPercent(percent);
            }
            fadeInView(downloadsPillView, crossfadePercent);
        }
    }

    @Override
    public boolean isReducedAnimation() {
        return DeviceUtils.shouldReduceAnimations(getContext());
    }

    @Override
    public void loadMixLeftBitmap(String imageUrl) {
        // A new subject per load means a failed earlier load, which ends its subject, does not
        // block later ones, and no stale bitmap is replayed.
        mixLeftBitmapSubject = BehaviorSubject.create();
        loadBitmapInto(imageUrl, mixLeftBitmapSubject, mixLeftGamesBuddyDecorationView);
    }

    @Override
    public void loadMixRightBitmap(String imageUrl) {
        mixRightBitmapSubject = BehaviorSubject.create();
        loadBitmapInto(imageUrl, mixRightBitmapSubject, mixRightDecorationView);
    }

    @Override
    public void updateMixDecorations(boolean showingMixVideo, boolean gamesArrowVisible) {
        mixRightDecorationView.setVisibility(VISIBLE);
        // The games layout needs both the request and full animations; otherwise the plain left
        // decoration is shown.
        if (gamesArrowVisible && !isReducedAnimation()) {
            mixLeftDecorationView.setVisibility(GONE);
            mixLeftGamesDecorationViewGroup.setVisibility(VISIBLE);
            mixLeftGamesBuddyDecorationView.setVisibility(VISIBLE);
            mixLeftGamesDecorationView.setVisibility(VISIBLE);
        }
        else {
            mixLeftDecorationView.setVisibility(VISIBLE);
            mixLeftGamesDecorationViewGroup.setVisibility(GONE);
        }

    }

    private void loadBitmapInto(String imageUrl, BehaviorSubject<Bitmap> bitmapSubject, View view) {
        ImageLoader.ImageTarget target = new ImageLoader.ImageTarget() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                bitmapSubject.onNext(bitmap);
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                // A failure ends this load's subject; the next load gets a new one.
                bitmapSubject.onError(new IllegalArgumentException("Couldn't load image from " + imageUrl));
            }
        };
        // the view holds a strong reference to the target while the image loads
        view.setTag(target);
        ImageLoader.loadUrlWithTarget(getContext(), imageUrl, Bitmap.Config.ARGB_8888, target);
    }

    @Override
    public void setMixLeftHeaderBitmap(Bitmap bitmap) {
        mixLeftGamesBuddyDecorationView.setImageBitmap(bitmap);
    }

    @Override
    public void setMixRightHeaderBitmap(Bitmap bitmap) {
        mixRightDecorationView.setImageBitmap(bitmap);
    }

    @Override
    public void setGamesArrowVisible(boolean gamesArrowVisible) {
        mixLeftGamesDecorationView.setVisibility(gamesArrowVisible ? VISIBLE : GONE);
    }

    private float computeFadeAlpha(float crossfadePercent) {
        // Maps 0.4..1 onto 0..1: 0.4 gives 0, 0.7 gives 0.5, 1 gives 1; below 0.4 the result is
        // negative.
        return (crossfadePercent - 0.4f) / 0.6f;
    }

    private void fadeInView(View view, float alpha) {
        boolean viewHidden = view.getVisibility() != VISIBLE;
        boolean significantOpacity = alpha > 0.01;
        if (viewHidden && significantOpacity) {
            view.setVisibility(VISIBLE);
        }
    }

    private void updatePillTexts(Channel firstChannel, Channel secondChannel) {
        // Names and logos of both channels are pushed on every frame; setChannels starts a logo
        // load only when a URL changes.
        String firstChannelLogo = firstChannel.getAlternateLogoUrl();
        String secondChannelLogo = secondChannel.getAlternateLogoUrl();
        channelPillView.setChannels(firstChannelLogo, secondChannelLogo, firstChannel.getName(), secondChannel.getName());
    }

    private void setMixPercent(float percent) {
        // Alpha follows percent, and scale goes from 0.8 at 0 to 1.0 at 1; e.g. 0.5 gives 0.9.
        setMixAlpha(percent);
        // scale from 80% -> 100%
        setMixScale(0.8f + (1f - 0.8f) * percent);
    }

    private void setMixAlpha(float alpha) {
        mixLeftDecorationView.setAlpha(alpha);
        mixRightDecorationView.setAlpha(alpha);
        mixLeftGamesDecorationViewGroup.setAlpha(alpha);
        mixPillView.setAlpha(alpha);
    }

    private void setMixScale(float scale) {
        mixLeftDecorationView.setScaleX(scale);
        mixLeftDecorationView.setScaleY(scale);
        mixRightDecorationView.setScaleX(scale);
        mixRightDecorationView.setScaleY(scale);
        mixLeftGamesDecorationViewGroup.setScaleX(scale);
        mixLeftGamesDecorationViewGroup.setScaleY(scale);
    }

    private void setDownloadsPercent(float percent) {
        // The delete button shares the downloads pill's alpha and uses the same 80%-to-100% scale
        // as the mix group.
        downloadsPillView.setAlpha(percent);
        deleteButton.setAlpha(percent);
        float scale = 0.8f + (1f - 0.8f) * percent;
        deleteButton.setScaleX(scale);
        deleteButton.setScaleY(scale);
    }

    public Observable<Void> gamesArrowClicks() {
        // Returns a new clicks stream on each call; RxView.clicks sets the arrow's single click
        // listener, so only the latest subscription receives clicks.
        return RxView.clicks(mixLeftGamesDecorationView);
    }

    public void resumePresenter() {
        // The presenter's streams are its start's and its stop's (unsubscribeOnStop).
        presenter.onLifecycleStart();
    }

    public void pausePresenter() {
        // Pairs with resumePresenter, stopping the streams started there.
        presenter.onLifecycleStop();
    }
}
