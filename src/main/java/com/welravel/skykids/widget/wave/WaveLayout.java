/*
 * Draws a white filled wave behind its children, since onDraw runs before children draw; the
 * wave's point heights come from Rebound springs. configureControlSprings creates one point and
 * one spring per index and publishes the control spring through a BehaviorSubject. Each update of
 * the control spring moves every other spring's end value to its current value, so the rest of the
 * edge trails it. Every spring update republishes the largest spring value and redraws. Point x
 * positions are laid out on configuration and again on every size change.
 */
package com.welravel.skykids.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * A container whose bottom edge is a wave hung from springs: the control spring (handed out to
 * whoever drags the edge) pulls its point, and the other points follow it.
 */
public class WaveLayout extends FrameLayout {

    private final SpringSystem springSystem = SpringSystem.create();
    private final List<Spring> springs = new ArrayList<>();
    private final WaveShape wave = new WaveShape();
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BehaviorSubject<Spring> controlSpringSubject = BehaviorSubject.create();
    /**
     * Starts at 0 so subscribers get a value before any spring exists; highestControlPointChanges
     * drops repeated values.
     */
    private final BehaviorSubject<Float> highestPointSubject = BehaviorSubject.create(0f);
    private int controlIndex;
    private int controlX;

    public WaveLayout(Context context) {
        this(context, null);
    }

    public WaveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this call the wave is never drawn.
        setWillNotDraw(false);
        wavePaint.setColor(0xFFFFFFFF);
    }

    /**
     * Hangs the edge from count springs; the one at controlIndex is the control spring, placed
     * controlX from the left, the others are spread over the rest of the width.
     */
    public void configureControlSprings(int count, int controlIndex, int controlX) {
        // Reconfiguring destroys the old springs and drops their points, so each call starts from
        // a fresh set of springs and points.
        for (Spring spring : springs) {
            spring.destroy();
        }
        springs.clear();
        wave.getPoints().clear();
        this.controlIndex = controlIndex;
        this.controlX = controlX;
        SpringConfig config = new SpringConfig(40, 7);
        for (int i = 0; i < count; i++) {
            // Every point starts at y 0, the top edge; its x is set by layoutPoints below.
            final Point point = new Point(0, 0);
            wave.addPoint(point);
            // Captured per spring, so only the listener of the spring at controlIndex drives the
            // others.
            final boolean control = i == controlIndex;
            Spring spring = springSystem.createSpring().setSpringConfig(config);
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    point.y = (int) spring.getCurrentValue();
                    if (control) {
                        for (Spring other : springs) {
                            if (other != spring) {
                                // Only end values move here: each other spring then travels toward
                                // that value under the same config, which makes the rest of the
                                // edge lag behind the control point.
                                other.setEndValue(spring.getCurrentValue());
                            }
                        }
                    }
                    highestPointSubject.onNext(getHighestControlPoint());
                    invalidate();
                }
            });
            springs.add(spring);
        }
        // getWidth() is 0 before the first layout; onSizeChanged lays the points out again once
        // the real size is known.
        layoutPoints(getWidth());
        // controlIndex must be below count, otherwise this get throws IndexOutOfBoundsException.
        controlSpringSubject.onNext(springs.get(controlIndex));
    }

    public Observable<Spring> getControlSpringSubject() {
        return controlSpringSubject;
    }

    /** The lowest point of the edge on screen, the one furthest from the top. */
    public float getHighestControlPoint() {
        float highest = 0;
        for (Spring spring : springs) {
            // Takes the largest current value over all springs, control or not, and never returns
            // less than the starting 0; values 12, 40 and 25 give 40.
            highest = Math.max(highest, (float) spring.getCurrentValue());
        }
        return highest;
    }

    public Observable<Float> highestControlPointChanges() {
        return highestPointSubject.distinctUntilChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPoints(w);
    }

    private void layoutPoints(int width) {
        wave.setWidth(width);
        List<Point> points = wave.getPoints();
        int last = points.size() - 1;
        for (int i = 0; i < points.size(); i++) {
            // Points left of the control spread from 0 to it, points right of it on to the width.
            if (i < controlIndex) {
                // Integer arithmetic: with controlIndex 2 and controlX 300, point 0 gets 0 and
                // point 1 gets 300 * 1 / 2 = 150.
                points.get(i).x = controlX * i / controlIndex;
            } else if (i == controlIndex) {
                points.get(i).x = controlX;
            } else {
                // With width 1000, controlX 300, controlIndex 2 and last 4, point 3 gets 300 + 700
                // * 1 / 2 = 650 and point 4 gets 1000. This branch never runs when the control is
                // the last point.
                points.get(i).x = controlX + (width - controlX) * (i - controlIndex) / (last - controlIndex);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // baseY 0 anchors the shape at the top edge, so the fill runs from the top down to the
        // wave.
        canvas.drawPath(wave.createPath(0, 0), wavePaint);
    }
}
