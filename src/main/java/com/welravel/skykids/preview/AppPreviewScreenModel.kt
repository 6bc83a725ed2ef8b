/*
 * One PublishSubject feeds both observers, so each answer set reaches customer-status and
 * customisation subscribers alike. It keeps no last value, so late subscribers miss earlier
 * answers.
 */
package com.welravel.skykids.preview

import rx.Observable
import rx.subjects.PublishSubject

/**
 * What the app preview screen's parts tell each other: the grown-up's answer to whether they are a
 * Sky customer. An answer also changes what the preview shows, so it counts as a customisation.
 */
class AppPreviewScreenModel {

    private val customerStatusSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun setCustomerStatus(skyCustomer: Boolean) = customerStatusSubject.onNext(skyCustomer)

    fun onCustomerStatus(): Observable<Boolean> = customerStatusSubject

    fun onCustomisationChanged(): Observable<Boolean> = customerStatusSubject
}
