/*
 * Holds an optional int color: setColor stores it and marks it as set, and getColor throws a
 * RuntimeException until that has happened; nothing clears the flag again.
 */
package com.sky.playerframework.player.coreplayer.common.player;

public class ColorSetting {
    boolean colorSet;
    int color;

    public void setColor(int c) {
        color = c;
        colorSet = true;
    }

    public boolean isColorSet() {
        return colorSet;
    }

    public int getColor() {
        if (!colorSet) throw new RuntimeException("color must be set via setColor before it can be queried using getColor");
        return color;
    }
}
