/*
 * Draws a tile in an offscreen layer: the content bitmap scaled to the clip bounds, the gradient
 * drawable over it, then the mask bitmap. The mask trims the layer to the mask's shape, weighted
 * by its alpha. Each setter swaps one input and redraws, and any input left null is skipped.
 */
package com.welravel.skykids.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TileView extends View {

    private Bitmap content;
    private Drawable gradient;
    private Bitmap mask;

    private final Rect bounds = new Rect();
    private final RectF layerBounds = new RectF();
    private final Paint contentPaint = new Paint();
    private final Paint maskPaint = new Paint();

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        contentPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps the layer's existing pixels in proportion to the mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setContent(Bitmap content) {
        this.content = content;
        invalidate();
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    public void setGradient(Drawable gradient) {
        this.gradient = gradient;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(bounds);
        layerBounds.set(bounds);
        // A separate layer means DST_IN masks only this tile's drawing, not what the parent drew
        // underneath.
        int count = canvas.saveLayer(layerBounds, null, Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        if (content != null) {
            canvas.drawBitmap(content, null, bounds, contentPaint);
        }

        if (gradient != null) {
            gradient.setBounds(bounds);
            gradient.draw(canvas);
        }

        if (mask != null) {
            canvas.drawBitmap(mask, null, bounds, maskPaint);
        }

        canvas.restoreToCount(count);
    }
}
