package com.welravel.skykids.shows;

import com.welravel.service.dataservice.model.Episode;

import com.welravel.skykids.widget.page.PageSection;

import f.Observable;
import f.i.a_2;
import f.i.b_2;

/**
 * Shares the current show, page, episode, expand and close events of the show page.
 */
public class ShowEvents {

    /**
     * Show and page use a_2 subjects while episode, expand and close use b_2, so the two kinds may
     * differ in what a late subscriber receives.
     */
    private final a_2<ShowData> showSubject = a_2.r();

    public void emitShow(ShowData show) {
        showSubject.a(show);
    }

    public Observable<ShowData> showObservable() {
        return showSubject;
    }

    private final a_2<PageSection> pageSubject = a_2.r();

    public void emitPage(PageSection page) {
        pageSubject.a(page);
    }

    public Observable<PageSection> pageObservable() {
        return pageSubject;
    }

    private final b_2<Episode> episodeSubject = b_2.r();

    public void emitEpisode(Episode episode) {
        episodeSubject.a(episode);
    }

    public Observable<Episode> episodeObservable() {
        return episodeSubject;
    }

    private final b_2<Void> closeSubject = b_2.r();

    /**
     * Despite its place beside closeSubject, this emits on expandSubject.
     */
    public void emitExpand() {
        expandSubject.a((Void) null);
    }

    private final b_2<Void> expandSubject = b_2.r();

    public Observable<Void> expandObservable() {
        return expandSubject;
    }

    public void emitClose() {
        closeSubject.a((Void) null);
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
