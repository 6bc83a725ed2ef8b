/*
 * Rx callback that casts each value it receives to Throwable and pushes it into the wrapped
 * BehaviorSubject as its terminal error.
 */
package com.welravel.skykids.common.catalog;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

final class  ErrorForwarder implements Action1 {
  private final BehaviorSubject subject;

  private ErrorForwarder(BehaviorSubject subject) {
    this.subject =  subject;
  }

  static Action1 create(BehaviorSubject subject) {
    return new ErrorForwarder(subject);
  }

  @Override
  public void call(Object throwable) {
    subject.onError((Throwable) throwable);
  }
}
