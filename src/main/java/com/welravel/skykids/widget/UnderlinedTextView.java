/*
 * Text view that draws a horizontal line under every line of its text. Each line is drawn before
 * the text itself, so glyphs paint over it. Stroke width is 2 dp, and each line sits 5 dp below
 * that text line's baseline. The paint uses Paint's default colour until setUnderlineColor changes
 * it and forces a redraw.
 */
package com.welravel.skykids.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class UnderlinedTextView extends TextView {
    /**
     * Reused for every line on each draw, so onDraw allocates nothing.
     */
    private final Rect bounds;
    private final float underlineOffset;
    public final Paint underlinePaint;

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        bounds = new Rect();

        underlinePaint = new Paint();
        underlinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics));
        underlinePaint.setStyle(Paint.Style.STROKE);

        underlineOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineCount = getLineCount();
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            // getLineBounds returns the line's baseline y and fills bounds with its left and right
            // edges, so the underline spans the line's full width.
            float lineBottom = getLineBounds(lineIndex, bounds) + underlineOffset;
            canvas.drawLine(bounds.left, lineBottom, bounds.right, lineBottom, underlinePaint);
        }

        // Called after the lines so the text is drawn over them.
        super.onDraw(canvas);
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        invalidate();
    }
}
