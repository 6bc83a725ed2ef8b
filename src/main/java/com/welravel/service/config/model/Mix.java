/*
 * Holds two image endpoints, one for the left buddy and one for the right, each stored as given.
 */
package com.welravel.service.config.model;

public class Mix {
    @SuppressWarnings("UnusedDeclaration")
    Endpoint leftBuddyImage;
    @SuppressWarnings("UnusedDeclaration")
    Endpoint rightBuddyImage;

    public Mix(final Endpoint leftBuddyImage, final Endpoint rightBuddyImage) {
        this.leftBuddyImage = leftBuddyImage;
        this.rightBuddyImage = rightBuddyImage;
    }
}
