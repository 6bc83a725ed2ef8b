package com.welravel.skykids.util.animation;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that applies a transformation based on a quadratic Bezier curve.
 */
public class BezierAnimation extends Animation {

    private final float startXFraction, endXFraction;
    private final float startYFraction, endYFraction;
    private final boolean curveXFirst;

    /**
     * These points are built in initialize, so applyTransformation must not run before it.
     */
    private PointF startPoint, controlPoint, endPoint;

    /**
     * Constructor
     *
     * @param startXFraction the starting x-location of the curve
     * @param endXFraction the ending x-location of the curve
     * @param startYFraction the starting y-location of the curve
     * @param endYFraction the ending y-location of the curve
     * @param curveXFirst if true controlPoint will be set as x-location = end point's
     *                    x-location, y-location = start point's y-location. This
     *                    results in a curve with inflection point offset with the
     *                    x-curvature happening first. If false controlPoint will be set
     *                    as x-location = start point's x-location, y-location = end
     *                    point's y-location. This results in a curve with inflection point
     *                    offset with the y-curvature happening first.
     */
    public BezierAnimation(float startXFraction,
                           float endXFraction,
                           float startYFraction,
                           float endYFraction,
                           boolean curveXFirst) {
        this.startXFraction = startXFraction;
        this.endXFraction = endXFraction;
        this.startYFraction = startYFraction;
        this.endYFraction = endYFraction;
        this.curveXFirst = curveXFirst;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Quadratic Bezier per axis: (1-t)²·start + 2(1-t)t·control + t²·end.
        float x = interpolate(interpolatedTime, startPoint.x, controlPoint.x, endPoint.x);
        float y = interpolate(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);

        // A translation overwrites the matrix, so any earlier transform on t is dropped.
        t.getMatrix().setTranslate(x, y);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // With ABSOLUTE type the values are used as pixels, not as fractions of the view size,
        // whatever the field names say.
        float startX = resolveSize(ABSOLUTE, startXFraction, width, parentWidth);
        float endX = resolveSize(ABSOLUTE, endXFraction, width, parentWidth);
        float startY = resolveSize(ABSOLUTE, startYFraction, height, parentHeight);
        float endY = resolveSize(ABSOLUTE, endYFraction, height, parentHeight);

        startPoint = new PointF(startX, startY);
        endPoint = new PointF(endX, endY);

        if (curveXFirst) {
            // With control at (endX, startY), x moves ahead while y lags. For example, from (0,0)
            // to (100,100) at t=0.5 the point is (75,25).
            controlPoint = new PointF(endX, startY);
        } else {
            controlPoint = new PointF(startX, endY);
        }
    }

    /**
     * Maps a linear time (inTime) to a position on a quadratic curve.
     *
     * @param inTime the linear time
     * @param startPosition the start point
     * @param controlPosition the control point
     * @param endPosition the end point
     *
     * @return the rounded position on the curve
     */
    private long interpolate(float inTime, float startPosition, float controlPosition, float endPosition) {
        // The result is rounded to a whole pixel, so small moves can look stepped.
        float timeInvert  = 1f - inTime;

        // Example: start 0, control 100, end 100 at t=0.5 gives 0.25·0 + 0.5·100 + 0.25·100 = 75.
        return Math.round(
                Math.pow(timeInvert, 2) * startPosition
                        + 2f * timeInvert * inTime * controlPosition
                        + Math.pow(inTime, 2) * endPosition);
    }
}
