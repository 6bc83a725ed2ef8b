/*
 * One object routes navigation requests and the current item through Rx subjects. Screens call
 * navigateTo, navigateBack or navigateUp, and the container subscribes to the matching request
 * streams. The container reports what it shows through updateCurrentNavigationItem and reports an
 * emptied stack through onNavigationStackEmpty.
 */
package com.welravel.skykids.home.phone

import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

/**
 * The phone home's navigation bus, one for the app: screens ask for a place, back or up; the
 * navigation container answers and reports the item shown.
 */
class NavigationModel {
    /**
     * Publish subjects drop events sent while nobody subscribes, so a request made before the
     * container subscribes is lost.
     */
    private val navigationSubject = PublishSubject.create<NavigationItem>()
    /**
     * Seeded with Initialising, so a new subscriber always gets the latest item at once.
     */
    private val currentItemSubject = BehaviorSubject.create<NavigationItem>(Initialising)
    private val backSubject = PublishSubject.create<Unit>()
    private val upSubject = PublishSubject.create<Unit>()
    private val stackEmptySubject = PublishSubject.create<Unit>()

    /**
     * The current item is updated right away, before the container has acted on the request.
     */
    fun navigateTo(navigationItem: NavigationItem) {
        navigationSubject.onNext(navigationItem)
        currentItemSubject.onNext(navigationItem)
    }

    fun onNavigationRequested(): Observable<NavigationItem> = navigationSubject

    fun navigateBack() = backSubject.onNext(Unit)

    fun onBackRequested(): Observable<Unit> = backSubject

    fun navigateUp() = upSubject.onNext(Unit)

    fun onUpRequested(): Observable<Unit> = upSubject

    /**
     * Changes only the reported item and asks for no navigation, e.g. when the container itself
     * pops its stack.
     */
    fun updateCurrentNavigationItem(navigationItem: NavigationItem) = currentItemSubject.onNext(navigationItem)

    fun onCurrentNavigationItemChanged(): Observable<NavigationItem> = currentItemSubject

    fun onNavigationStackEmpty() = stackEmptySubject.onNext(Unit)

    fun onStackEmpty(): Observable<Unit> = stackEmptySubject
}
