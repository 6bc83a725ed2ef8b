/*
 * Immutable width-and-height pair with value equality, printed as "WIDTHxHEIGHT".
 */
package com.sky.playerframework.player.coreplayer.common.player;

/**
 * A class to hold video size information.
 */

public final class Size {
    private final int width;
    private final int height;

    public Size(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof Size) {
            Size size = (Size)obj;
            return width == size.width && height == size.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits and XORs in height, so equal sizes always hash alike; e.g.
        // 1920x1080 gives 125829120 ^ 1080 = 125830200.
        return ((width << 16) | (width >>> 16)) ^ height;
    }
}
