package com.sky.sps.security;

public final class R {
    public static final class array {
        public static final int date_format_am_pm=0x7f020004;
        public static final int sps_pin_mandatory=0x7f02000c;
        public static final int sps_pin_values=0x7f02000d;
    }
    public static final class string {
        public static final int blt_region_timezone=0x7f100033;
    }
}
