package com.welravel.skykids.home;

/**
 * The tablet home screen's bottom sheet: fully open, closed, or being dragged. The home screen,
 * its presenter, the page list and the analytics read it.
 */
public enum SheetState {
    MAXIMISED, MINIMISED, RESIZING
}
