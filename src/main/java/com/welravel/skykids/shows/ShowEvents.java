package com.welravel.skykids.shows;

import com.welravel.service.dataservice.model.Episode;

import com.welravel.skykids.widget.page.PageSection;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Shares the current show, page, episode, expand and close events of the show page.
 */
public class ShowEvents {

    /**
     * Show and page use BehaviorSubject subjects while episode, expand and close use PublishSubject, so the two kinds may
     * differ in what a late subscriber receives.
     */
    private final BehaviorSubject<ShowData> showSubject = BehaviorSubject.create();

    public void emitShow(ShowData show) {
        showSubject.onNext(show);
    }

    public Observable<ShowData> showObservable() {
        return showSubject;
    }

    private final BehaviorSubject<PageSection> pageSubject = BehaviorSubject.create();

    public void emitPage(PageSection page) {
        pageSubject.onNext(page);
    }

    public Observable<PageSection> pageObservable() {
        return pageSubject;
    }

    private final PublishSubject<Episode> episodeSubject = PublishSubject.create();

    public void emitEpisode(Episode episode) {
        episodeSubject.onNext(episode);
    }

    public Observable<Episode> episodeObservable() {
        return episodeSubject;
    }

    private final PublishSubject<Void> closeSubject = PublishSubject.create();

    /**
     * Despite its place beside closeSubject, this emits on expandSubject.
     */
    public void emitExpand() {
        expandSubject.onNext((Void) null);
    }

    private final PublishSubject<Void> expandSubject = PublishSubject.create();

    public Observable<Void> expandObservable() {
        return expandSubject;
    }

    public void emitClose() {
        closeSubject.onNext((Void) null);
    }

    public Observable<Void> closeObservable() {
        return closeSubject;
    }

    private String pageTitle;

    public String getPageTitle() {
        return pageTitle;
    }

    void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
