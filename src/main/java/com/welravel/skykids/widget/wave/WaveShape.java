/*
 * Builds a closed Path from a mutable list of points and a width. The path starts at (x, baseY)
 * and goes to the first point. It joins each pair of points with a cubic whose two control points
 * share the pair's midpoint x, then runs level from the last point to the right edge and back down
 * to baseY. getPoints hands out the list itself, so WaveLayout moves the points in place between
 * paths.
 */
package com.welravel.skykids.widget.wave;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A wavy edge through a row of points (in x order): the path runs along the edge as smooth curves
 * and is closed along the horizontal line at baseY.
 */
public class WaveShape {

    private final List<Point> points = new ArrayList<>();
    private int width;

    public void addPoint(Point point) {
        points.add(point);
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Path createPath(int x, int baseY) {
        Path path = new Path();
        path.moveTo(x, baseY);
        if (points.isEmpty()) {
            // With no points the path is only the base line out to the width and back, enclosing
            // no area.
            path.lineTo(x + width, baseY);
        } else {
            Point previous = points.get(0);
            path.lineTo(x + previous.x, previous.y);
            for (int i = 1; i < points.size(); i++) {
                Point point = points.get(i);
                // Both control points sit halfway between the two points, so each joint is level.
                float midX = x + (previous.x + point.x) / 2f;
                path.cubicTo(midX, previous.y, midX, point.y, x + point.x, point.y);
                previous = point;
            }
            path.lineTo(x + width, previous.y);
            path.lineTo(x + width, baseY);
        }
        path.close();
        return path;
    }
}
