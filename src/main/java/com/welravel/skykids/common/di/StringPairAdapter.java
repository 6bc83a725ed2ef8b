package com.welravel.skykids.common.di;

import a.e.a.m;

/**
 * Adapts the two-argument function interface m to AnalyticsModule.getKantarTracker, casting both
 * arguments to String.
 */
final class  StringPairAdapter implements m {
  private final AnalyticsModule analyticsModule;

  private StringPairAdapter(AnalyticsModule analyticsModule) {
    this.analyticsModule =  analyticsModule;
  }

  static m create(AnalyticsModule analyticsModule) {
    return new StringPairAdapter(analyticsModule);
  }

  @Override
  public Object a(Object key0, Object valueKey1) {
    // Both arguments must be Strings or null; any other type throws ClassCastException here.
    return analyticsModule.getKantarTracker((java.lang.String) key0, (java.lang.String) valueKey1);
  }
}
