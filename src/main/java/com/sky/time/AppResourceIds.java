/*
 * Holds the resource id that TimeApi passes to getStringArray.
 */
package com.sky.time;

public final class AppResourceIds {

  public static final class StringIds {

    public static final int date_format_am_pm;

    static {
      date_format_am_pm = 2130837508;
    }
  }
}
