/*
 * Draws the current subtitle cues onto an Android view. Each cue goes inside a centred safe-area
 * rectangle sized from its region's padding values and is placed by the region's origin and extent
 * percentages. The public setters hand their work to a main-looper Handler, except that
 * setFontFamily stores the family name directly. As a result, the cue list and paints change only
 * on the main thread, where onDraw runs, and posted tasks run in posting order. addCue and
 * clearCuesSilently do not invalidate, so a caller that swaps cues must post refresh afterwards to
 * see them drawn.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.sky.playerframework.ResourceIds;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.logging.TtmlLogger;

import java.util.ArrayList;
import java.util.List;

public class SubtitleView extends View
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reused for every cue in onDraw; after the safe-area offset it holds the cue box in view
     * coordinates.
     */
    private final Rect cueBounds = new Rect();
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    private final Paint bitmapPaint;
    private final Paint backgroundPaint;
    private final TextPaint textPaint;
    private List<Cue> cues = new ArrayList<>();
    private int verticalOffset = 0;
    /**
     * Style flags of the typeface now on textPaint; onDraw builds a new Typeface only when a cue's
     * flags differ from this value.
     */
    private int currentTypefaceStyle = Typeface.NORMAL;
    private String fontFamily = "monospace";
    /**
     * Once true, onDraw stops taking the box colour from each cue's style.
     */
    private boolean customBackgroundSet = false;
    private boolean applyOpacity = false;
    private int opacity = 255;

    /**
     * Inputs cached by updateSafeArea so the rectangle is recomputed only when they change; all
     * zero until the first cue is drawn.
     */
    private double safeAreaWidth = 0;
    private double safeAreaHeight = 0;
    private Rect safeArea = new Rect(0, 0, 0, 0);
    private boolean showSafeArea = false;
    private Paint outlinePaint;
    /**
     * View size at the last safe-area computation, so a resize forces a recompute even when the
     * padding is unchanged.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    public SubtitleView(Context context)
    {
        super(context);
        bitmapPaint = new Paint();
        backgroundPaint = new Paint();
        textPaint = new TextPaint();
        initPaints();
    }

    private static void log(String message)
    {
        TtmlLogger.debug("TTMLRenderer", message);
    }

    private void initPaints()
    {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        setId(ResourceIds.ViewIds.subtitle_view);

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.create("monospace", Typeface.NORMAL));

        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setFontFamily(String fontFamily)
    {
        this.fontFamily = fontFamily;
        // The family is also kept for onDraw, which passes it to Typeface.create together with
        // each cue's style flags.
        setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
    }

    public void setTypeface(final Typeface typeface)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                textPaint.setTypeface(typeface);
                // Resetting to NORMAL makes the next bold or italic cue rebuild its typeface from
                // fontFamily; a NORMAL cue keeps this typeface.
                currentTypefaceStyle = Typeface.NORMAL;
                invalidate();
            }
        });
    }

    /**
     * The offset set through the controller's setTimeOffset: moves the cue boxes down by this many
     * pixels.
     */
    public void setFontSize(final int size)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Only the background box and the text baseline use this offset; bitmaps stay at
                // the unshifted cue bounds.
                verticalOffset = size;
                invalidate();
            }
        });
    }

    public void setTextBackgroundColor(final int color)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // From now on onDraw keeps this colour instead of the per-cue style colour.
                customBackgroundSet = true;
                backgroundPaint.setColor(color);
                invalidate();
            }
        });
    }

    public void clearCues()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                cues.clear();
                invalidate();
            }
        });
    }

    public void clearCuesSilently()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // With no invalidate here, the old cues stay on screen until another redraw is
                // requested.
                cues.clear();
            }
        });
    }

    public void addCue(final Cue cue)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Touched only here and in onDraw, both on the main thread, so the list needs no
                // lock.
                SubtitleView.this.cues.add(cue);
            }
        });
    }

    public void refresh()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                invalidate();
            }
        });
    }

    /**
     * Centres a rectangle with the aspect ratio width:height inside the view, leaving roughly one
     * percent of the view on each side. A zero width or height is ignored, which avoids dividing
     * by zero and keeps the previous rectangle.
     */
    private void updateSafeArea(double width, double height)
    {
        int w = getWidth();
        int h = getHeight();

        if(width == 0 || height == 0)
            return;

        if(safeAreaWidth == width && safeAreaHeight == height && lastWidth == w && lastHeight == h)
            return;

        log("Safe Area changed");
        double arAspectRatio = width / height;
        double deviceAspectRatio = 0;

        // One percent of the width rounded to whole pixels, then doubled to cover both sides.
        int clipWidth = (int) (0.01f * w + 0.5f);
        clipWidth *= 2;
        int clippedWidth = w - clipWidth;
        int clipHeight = (int) (0.01f * h + 0.5F);
        clipHeight *= 2;

        int heightNew = (int)((height * clippedWidth) / width + 0.5);
        int top = (h - heightNew) / 2;
        int left;

        deviceAspectRatio = (double) w / h;
        // Content narrower than the view is fitted to the clipped height and centred horizontally;
        // otherwise it is fitted to the clipped width and centred vertically.
        if (arAspectRatio < deviceAspectRatio)
        {
            int clippedHeight = h - clipHeight;
            left = (int)(0.5F + (w - (int) (0.5 + clippedHeight * arAspectRatio)) / 2);
            top =  (int)(0.5F + (h - (int)(clippedHeight + 0.5f)) / 2);
        }
        else
        {
            // For example, a 1920x1080 view with 1920x1080 content comes here because the two
            // ratios are equal. clippedWidth is 1920 - 38 = 1882 and left is 19; the content
            // height 1882 / 1.777... rounds to 1059, and top is (1080 - 1059) / 2 = 10 by integer
            // division. The safe area is therefore 19,10 to 1901,1070.
            left = (int)(0.5F + (w - (int)(clippedWidth + 0.5f)) / 2);
            top = (int)(0.5F + (h - (int) (0.5 + clippedWidth / arAspectRatio)) / 2);
        }

        safeArea.set(left, top, w - left, h - top);
        safeAreaWidth = width;
        safeAreaHeight = height;
        lastWidth = w;
        lastHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(showSafeArea && outlinePaint != null)
            canvas.drawRect(safeArea, outlinePaint);

        int y = 0;
        int lastX = 0;
        String currentRegionId = "";

        for(Cue cue : cues)
        {
            // Every cue needs a region whose padding, origin and extent each hold at least two
            // values; the first two padding values serve as the content width and height.
            updateSafeArea(cue.getRegion().getPadding()[0], cue.getRegion().getPadding()[1]);
            if(showSafeArea && outlinePaint != null)
                canvas.drawRect(safeArea, outlinePaint);

            // Origin and extent are percentages of the safe area. With a 1882 by 1060 safe area,
            // an origin of 10,80 gives x1 = 188 and y1 = 848, relative to the safe area.
            int x1 = (int) (safeArea.width() * cue.getRegion().getOrigin()[0] / 100 + 0.5);
            int y1 = (int) (safeArea.height() * cue.getRegion().getOrigin()[1] / 100 + 0.5);
            int width = (int) (safeArea.width() * cue.getRegion().getExtent()[0] / 100 + 0.5);
            int height = (int) (safeArea.height() * cue.getRegion().getExtent()[1] / 100 + 0.5);

            // Snap to the previous line's bottom when the two differ by a single pixel
            if(y == 0 || Math.abs(y1 - y) != 1) y = y1;
            cueBounds.set(x1, y, x1 + width, y + height);
            y = cueBounds.bottom;

            // Convert the cue bounds into the safe area
            cueBounds.offset(safeArea.left, safeArea.top);

            Bitmap bitmap = cue.getBitmap();
            // The bitmap is scaled into the full region box, before any horizontal shift for a
            // shared region.
            if(bitmap != null)
                canvas.drawBitmap(bitmap, null, cueBounds, bitmapPaint);

            // Same region as the previous cue: continue horizontally after the previous text
            if(cue.getRegion().getId().equals(currentRegionId))
                cueBounds.offset(lastX - x1 - safeArea.left, 0);

            String cueText = cue.getText();
            if(!TextUtils.isEmpty(cueText))
            {
                // Defaults to the region height in pixels. A style's first font size is a
                // percentage of the safe-area height, so 5 on a 1060-pixel area gives 53, drawn at
                // 53 * 0.68, about 36 pixels.
                int textSize = height;
                TextStyle textStyle = cue.getTextStyle();
                if(textStyle != null)
                    textSize = (int)(textStyle.getFontSize()[0] * safeArea.height() / 100 + 0.5);
                // The text is painted with the style's backgroundColor value and the box with its
                // color value. With no style this gives white text on black, which matches
                // TextStyle's defaults.
                int textColor = textStyle != null ? textStyle.getBackgroundColor() : Color.WHITE;

                // A zero or negative size, as from a style whose font size was never set, falls
                // back to the region height.
                if(textSize <= 0) textSize = height;
                textPaint.setTextSize(textSize * 0.68F);
                textPaint.setColor(textColor);

                if(textStyle != null)
                {
                    int fontStyle = textStyle.getStyleFlags();
                    // textPaint keeps its typeface across cues and frames; a new one is created
                    // only when the flags change.
                    if(fontStyle != currentTypefaceStyle)
                    {
                        log(textStyle.getFontStyle());
                        Typeface typeface = Typeface.create(fontFamily, fontStyle);
                        textPaint.setTypeface(typeface);
                        currentTypefaceStyle = fontStyle;
                    }
                }

                int backgroundColor = textStyle != null ? textStyle.getColor() : Color.BLACK;
                int textWidth = (int) textPaint.measureText(cueText);

                if(!customBackgroundSet)
                    backgroundPaint.setColor(backgroundColor);

                if(applyOpacity)
                {
                    int alphaColor = opacity << 24;
                    alphaColor += backgroundColor & 0xFFFFFF;
                    backgroundPaint.setColor(alphaColor);
                }

                // The box is cut to the measured text width instead of the region width, so the
                // background fits the text.
                cueBounds.right = cueBounds.left + textWidth;
                canvas.drawRect(cueBounds.left, cueBounds.top + verticalOffset, cueBounds.right, cueBounds.bottom + verticalOffset, backgroundPaint);

                lastX = cueBounds.right;

                textPaint.getFontMetricsInt(fontMetrics);
                // Lifting the baseline by the font's bottom metric keeps descenders inside the
                // box.
                canvas.drawText(cueText, cueBounds.left, cueBounds.bottom - fontMetrics.bottom + verticalOffset, textPaint);
            }

            // Remembered so the next cue in the same region continues on this line.
            currentRegionId = cue.getRegion().getId();
        }
    }
}
