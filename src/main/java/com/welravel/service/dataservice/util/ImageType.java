/*
 * A fixed set of image categories, from sizes such as SMALL to roles such as LOGO.
 */
package com.welravel.service.dataservice.util;

/**
 * Mapping all the class of Image types
 */
public enum ImageType {
    LARGE,
    MEDIUM,
    SMALL,
    MASTER,
    MIDSIZE,
    BACKGROUND,
    LOGO,
    ALTERNATE,
    CUSTOM
}
