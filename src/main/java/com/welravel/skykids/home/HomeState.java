/*
 * Shares home screen state between components as RxJava streams: each value has a setter that
 * pushes into a subject and an observe method that returns that subject as an Observable. Download
 * and channel keep their latest value and replay it to each new subscriber. Scroll, channel id,
 * visibility, player, pair, reset and refresh events reach only subscribers that are already
 * attached when the event is emitted. For these event-only streams, subscribers must attach before
 * the matching setter runs.
 */
package com.welravel.skykids.home;

import android.support.v4.util.Pair;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.skykids.downloads.common.DrmDownload;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.home.page.ChannelScrollView;
import com.welravel.skykids.player.PlayerItem;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Home screen state held as streams. Download and channel use the BehaviorSubject subject type, whose current
 * value can be read back through t(); the rest are PublishSubject and offer no getter.
 */
public class HomeState {
    /**
     * A BehaviorSubject starts empty, so getDownload returns null until setDownload has been
     * called.
     */
    private final BehaviorSubject<DrmDownload> downloadSubject = BehaviorSubject.create();
    /**
     * PublishSubject: a channel id set before anyone subscribes is dropped.
     */
    private final PublishSubject<String> channelIdSubject = PublishSubject.create();
    private final BehaviorSubject<Channel> channelSubject = BehaviorSubject.create();
    private final PublishSubject<ChannelScrollView.PageScrollEvent> scrollSubject = PublishSubject.create();
    private final PublishSubject<Void> resetSubject = PublishSubject.create();
    private final PublishSubject<Boolean> visibleSubject = PublishSubject.create();
    private final PublishSubject<PlayerItem> playerSubject = PublishSubject.create();
    private final PublishSubject<Pair<PlayerItem, Integer>> pairSubject = PublishSubject.create();
    private final PublishSubject<Void> refreshSubject = PublishSubject.create();

    public Observable<DrmDownload> observeDownloads() {
        return downloadSubject;
    }

    /**
     * Reads the latest value; the declared type is the wider Download, which DrmDownload must
     * therefore extend or implement for this to compile.
     */
    public Download getDownload(){
        return downloadSubject.getValue();
    }

    public void setDownload(DrmDownload download){
        downloadSubject.onNext(download);
    }

    public Observable<Void> observeReset() {
        return resetSubject;
    }

    public void reset() {
        // Emits null as a Void signal; subscribers react to the event itself, not to its value.
        resetSubject.onNext((Void) null);
    }

    public Observable<ChannelScrollView.PageScrollEvent> observeScroll() {
        return scrollSubject;
    }

    public void setScroll(ChannelScrollView.PageScrollEvent scroll) {
        scrollSubject.onNext(scroll);
    }

    public Observable<Channel> observeChannel() {
        return channelSubject;
    }

    public void setChannel(Channel channel){
        channelSubject.onNext(channel);
    }

    public Channel getChannel(){
        // Null until setChannel has run, even if a channel id was set, since the two subjects are
        // independent.
        return channelSubject.getValue();
    }

    public void setChannelId(String channelId){
        channelIdSubject.onNext(channelId);
    }

    public Observable<String> observeChannelId(){
        return channelIdSubject;
    }

    public void setVisible(boolean visible){
        // Boxed to Boolean because subjects carry objects.
        visibleSubject.onNext(Boolean.valueOf(visible));
    }

    public Observable<Boolean> observeVisible(){
        return visibleSubject;
    }

    public void setPlayer(PlayerItem player){
        playerSubject.onNext(player);
    }

    public Observable<PlayerItem> observePlayer(){ return playerSubject; }

    /**
     * The pair carries a player item together with an Integer; this subject keeps no value, so
     * there is nothing to read back.
     */
    public void setPair(Pair<PlayerItem, Integer> pair){ pairSubject.onNext(pair); }

    public Observable<Pair<PlayerItem,Integer>> observePair(){
        return pairSubject;
    }

    /**
     * Same null-as-signal pattern as reset.
     */
    public void refresh(){ refreshSubject.onNext((Void) null); }

    public Observable<Void> observeRefresh(){
        return refreshSubject;
    }
}
