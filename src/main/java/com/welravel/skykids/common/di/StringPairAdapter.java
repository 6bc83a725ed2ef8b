/*
 * Two-argument function that casts both arguments to String and returns what the analytics
 * module's tracker getter builds, passing the first argument as the key and the second as the
 * value key.
 */
package com.welravel.skykids.common.di;

import kotlin.jvm.functions.Function2;

final class  StringPairAdapter implements Function2 {
  private final AnalyticsModule analyticsModule;

  private StringPairAdapter(AnalyticsModule analyticsModule) {
    this.analyticsModule =  analyticsModule;
  }

  static Function2 create(AnalyticsModule analyticsModule) {
    return new StringPairAdapter(analyticsModule);
  }

  @Override
  public Object invoke(Object key0, Object valueKey1) {
    return analyticsModule.getKantarTracker((java.lang.String) key0, (java.lang.String) valueKey1);
  }
}
