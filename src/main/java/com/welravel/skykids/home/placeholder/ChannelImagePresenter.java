/*
 * Chooses a placeholder image for the channel shown by a ChannelImageContract view. setChannel
 * clears the view's default image and pushes the channel into a behaviour subject. From
 * onLifecycleStart on, each channel cancels the previous image request and, if the view still has
 * no default image, starts a new one chosen by channel type. Results come back through
 * setDefaultImageUrl, showLoading or showEmptyState.
 */
package com.welravel.skykids.home.placeholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welravel.service.dataservice.model.BroadcastChannel;
import com.welravel.service.dataservice.model.Channel;
import com.welravel.service.dataservice.model.DownloadsChannel;
import com.welravel.service.dataservice.model.GamesChannel;
import com.welravel.service.dataservice.model.MixChannel;
import com.welravel.skykids.BasePresenter;
import com.welravel.skykids.common.catalog.BucketContentLoader;
import com.welravel.skykids.common.error.ErrorResolver;
import com.welravel.skykids.home.HomeState;

import rx.Scheduler;
import rx.Subscription;

public class ChannelImagePresenter extends BasePresenter {
    @NonNull
    private final ChannelImageContract view;
    @NonNull
    private final HomeState homeState;
    @NonNull
    private final BucketContentLoader contentLoader;
    @NonNull
    private final ErrorResolver errorResolver;
    @NonNull
    private final Scheduler scheduler;
    @NonNull
    private final rx.subjects.BehaviorSubject<Channel> channelSubject = rx.subjects.BehaviorSubject.create();
    @Nullable
    private Subscription imageSubscription;

    public ChannelImagePresenter(@NonNull ChannelImageContract view, @NonNull HomeState homeState,
                                 @NonNull BucketContentLoader contentLoader, @NonNull ErrorResolver errorResolver,
                                 @NonNull Scheduler scheduler) {
        this.view = view;
        this.homeState = homeState;
        this.contentLoader = contentLoader;
        this.errorResolver = errorResolver;
        this.scheduler = scheduler;
    }

    public interface ChannelImageContract {
        void showLoading();

        void showEmptyState();

        boolean hasDefaultImage();

        void setDefaultImageUrl(String imageUrl);
    }

    @Override
    public void onLifecycleStart() {
        super.onLifecycleStart();
        // The subscription is handed to BasePresenter's unsubscribeOnStop, and each
        // onLifecycleStart makes a fresh one.
        unsubscribeOnStop(channelSubject.subscribe(channel -> {
            // Cancelling first keeps a late result for the old channel from overwriting the new
            // channel's image.
            if (null != imageSubscription) {
                imageSubscription.unsubscribe();
                imageSubscription = null;
            }
            if (!view.hasDefaultImage()) {
                updateImage(channel);
            }
        }));
    }

    void updateImage(Channel channel) {
        if (channel instanceof MixChannel) {
            view.showLoading();
            // Mix channels use the image of the first loaded bucket content, delivered on the
            // injected scheduler. Failures go to the error resolver and are then logged.
            imageSubscription = contentLoader.getLoadedItems()
                    .observeOn(scheduler)
                    .doOnError(ErrorLogAction.create(errorResolver))
                    .subscribe(bucketContents -> {
                        view.setDefaultImageUrl(bucketContents.get(0).getImageUrl());
                    }, throwable -> {
                        timber.log.Timber.w(throwable, "Error getting default mix episode image");
                    });
        } else if (channel instanceof BroadcastChannel) {
            view.showLoading();
            // Broadcast channels load that channel's items, and failures here are only logged.
            imageSubscription = contentLoader.getChannelItems((BroadcastChannel) channel)
                    .observeOn(scheduler)
                    .subscribe(bucketContents -> {
                        view.setDefaultImageUrl(bucketContents.get(0).getImageUrl());
                    }, throwable -> {
                        timber.log.Timber.w(throwable, "Error getting default broadcast episode image");
                    });
        } else if (channel instanceof DownloadsChannel) {
            // Keeps following the downloads: a non-null download shows its image, and null
            // switches the view to the empty state. This stream is not moved onto the scheduler.
            imageSubscription = homeState.observeDownloads()
                    .subscribe(contentDownload -> {
                        if (null != contentDownload) {
                            view.showLoading();
                            view.setDefaultImageUrl(contentDownload.getDownloadInfo().getImageUrl());
                        } else {
                            view.showEmptyState();
                        }
                    }, throwable -> {
                        timber.log.Timber.w(throwable, "setChannel: Could not get image for download");
                    });
        } else if (channel instanceof GamesChannel) {
            // Games channels only show the loading placeholder and request no image. Any other
            // channel type leaves the view unchanged.
            view.showLoading();
        }
    }

    public void setChannel(Channel channel) {
        // Clearing first makes ChannelImageView's hasDefaultImage false, so the subscriber loads
        // an image for the new channel instead of skipping it.
        view.setDefaultImageUrl(null);
        channelSubject.onNext(channel);
    }

    @Override
    public void onLifecycleDestroy() {
        super.onLifecycleDestroy();
        if (imageSubscription != null) {
            imageSubscription.unsubscribe();
        }
    }
}
