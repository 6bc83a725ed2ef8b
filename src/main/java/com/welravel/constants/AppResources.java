/*
 * Groups fixed int identifiers as public constants in the nested Ids class, read without creating
 * any instance.
 */
package com.welravel.constants;

public final class AppResources {
    public static final class Ids {
        public static final int sps_pin_mandatory = 2130837516;
        public static final int sps_pin_values = 2130837517;
        public static final int date_format_am_pm = 2130837508;
    }
}
