package com.welravel.skykids.home;

import android.support.v4.h.j;

import com.welravel.service.dataservice.model.Channel;
import com.welravel.skykids.downloads.common.DrmDownload;
import com.welravel.skykids.downloads.common.Download;
import com.welravel.skykids.home.page.ChannelScrollView;
import com.welravel.skykids.player.PlayerItem;

import f.d_2;
import f.i.a_2;
import f.i.b_2;

/**
 * Home screen state held as streams. Download and channel use the a_2 subject type, whose current
 * value can be read back through t(); the rest are b_2 and offer no getter.
 */
public class HomeState {
    private final a_2<DrmDownload> downloadSubject = a_2.r();
    private final b_2<String> channelIdSubject = b_2.r();
    private final a_2<Channel> channelSubject = a_2.r();
    private final b_2<ChannelScrollView.PageScrollEvent> scrollSubject = b_2.r();
    private final b_2<Void> resetSubject = b_2.r();
    private final b_2<Boolean> visibleSubject = b_2.r();
    private final b_2<PlayerItem> playerSubject = b_2.r();
    private final b_2<j<PlayerItem, Integer>> pairSubject = b_2.r();
    private final b_2<Void> refreshSubject = b_2.r();

    public d_2<DrmDownload> observeDownloads() {
        return downloadSubject;
    }

    public Download getDownload(){
        // Returns the latest download, widened to Download.
        return downloadSubject.t();
    }

    public void setDownload(DrmDownload download){
        downloadSubject.a(download);
    }

    public d_2<Void> observeReset() {
        return resetSubject;
    }

    public void reset() {
        // Emits a null Void as a signal only; subscribers should ignore the value.
        resetSubject.a((Void) null);
    }

    public d_2<ChannelScrollView.PageScrollEvent> observeScroll() {
        return scrollSubject;
    }

    public void setScroll(ChannelScrollView.PageScrollEvent scroll) {
        scrollSubject.a(scroll);
    }

    public d_2<Channel> observeChannel() {
        return channelSubject;
    }

    public void setChannel(Channel channel){
        channelSubject.a(channel);
    }

    public Channel getChannel(){
        return channelSubject.t();
    }

    public void setChannelId(String channelId){
        channelIdSubject.a(channelId);
    }

    public d_2<String> observeChannelId(){
        return channelIdSubject;
    }

    public void setVisible(boolean visible){
        // Boxes the boolean so it can be emitted as a Boolean.
        visibleSubject.a(Boolean.valueOf(visible));
    }

    public d_2<Boolean> observeVisible(){
        return visibleSubject;
    }

    public void setPlayer(PlayerItem player){
        playerSubject.a(player);
    }

    public d_2<PlayerItem> observePlayer(){ return playerSubject; }

    public void setPair(j<PlayerItem, Integer> pair){ pairSubject.a(pair); }

    public d_2<j<PlayerItem,Integer>> observePair(){
        return pairSubject;
    }

    /**
     * Signal-only emission, the same as reset().
     */
    public void refresh(){ refreshSubject.a((Void) null); }

    public d_2<Void> observeRefresh(){
        return refreshSubject;
    }
}
