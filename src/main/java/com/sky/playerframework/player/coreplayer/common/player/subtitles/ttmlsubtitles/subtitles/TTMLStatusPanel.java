/*
 * A debug View that draws a timeline of subtitle buffering as horizontal bars. It draws
 * back-buffer and forward-buffer ranges, the cue ranges inside each, and narrow markers for the
 * current playing time and the last TTML received. Every time t is mapped to x = t * width /
 * forwardBufferEnd, so the end of the forward buffer sits at the right edge. setStatus swaps in a
 * new TtmlStatus snapshot from any thread and posts an invalidate to the main thread, and onDraw
 * reads that snapshot.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Simple status panel for displaying TTML data about a stream. Provides current time, parsed TTML
 * data, back-buffer location etc.
 */
public class TTMLStatusPanel extends View {

    /**
     * Starts as an empty TtmlStatus so onDraw has something to read before the first setStatus
     * call.
     */
    private TtmlStatus status;

    /**
     * Bound to the main looper so invalidate() runs on the UI thread whichever thread calls
     * setStatus.
     */
    private final Handler handler;
    /**
     * These rect/paint pairs are allocated once and reused by every onDraw, so drawing allocates
     * nothing per frame.
     */
    private final Rect primaryRect = new Rect();
    private final Paint primaryPaint = new Paint();
    private final Rect secondaryRect = new Rect();
    private final Paint secondaryPaint = new Paint();
    private final Rect tertiaryRect = new Rect();
    private final Paint tertiaryPaint = new Paint();
    private final Rect quaternaryRect = new Rect();
    private final Paint quaternaryPaint = new Paint();
    private final Rect currentRect = new Rect();
    private final Paint currentPaint = new Paint();
    private final Rect markerRect = new Rect();
    private final Paint markerPaint = new Paint();

    public TTMLStatusPanel(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());

        status = new TtmlStatus();
        initPaints();
    }

    public TTMLStatusPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());

        status = new TtmlStatus();
        initPaints();
    }

    public TTMLStatusPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());

        status = new TtmlStatus();
        initPaints();
    }

    private void initPaints() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // An alpha of 180 out of 255 keeps the range bars translucent where they overlap. The two
        // markers use 200 so they stand out.
        primaryPaint.setColor(Color.argb(180, 153, 255, 103));
        primaryPaint.setStyle(Paint.Style.FILL);

        secondaryPaint.setColor(Color.argb(180, 162, 208, 255));
        secondaryPaint.setStyle(Paint.Style.FILL);

        tertiaryPaint.setColor(Color.argb(180, 10, 255, 10));
        tertiaryPaint.setStyle(Paint.Style.FILL);

        quaternaryPaint.setColor(Color.argb(180, 51, 51, 255));
        quaternaryPaint.setStyle(Paint.Style.FILL);

        currentPaint.setColor(Color.argb(200, 255, 255, 255));
        currentPaint.setStyle(Paint.Style.FILL);

        markerPaint.setColor(Color.argb(200, 160, 160, 160));
        markerPaint.setStyle(Paint.Style.FILL);
    }

    public void setStatus(TtmlStatus status) {
        this.status = status;

        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int w = (int) (viewWidth + 0.5f);
        int h = (int) (viewHeight + 0.5f);

        // The forward buffer end is the full scale of the timeline. When it is zero or negative,
        // nothing is drawn, which also avoids dividing by zero.
        long ext = status.getFwdBufEnd();
        if (ext > 0) {
            long bbStart = status.getBackBufStart();
            long bbEnd = status.getBackBufEnd();

            // Multiplying before dividing, in long arithmetic, keeps precision. For example, w =
            // 1000, ext = 120000 and bbStart = 30000 give x = 30000000 / 120000 = 250.
            int bbStartX = (int) (bbStart * w / ext);
            int bbEndX = (int) (bbEnd * w / ext);

            // Range bars are inset 5 px from the top and bottom, so the full-height markers drawn
            // later stay visible above them.
            primaryRect.set(bbStartX, 5, bbEndX, h - 5);
            canvas.drawRect(primaryRect, primaryPaint);

            long firstCue = status.getFirstBack();
            long lastCue = status.getLastBack();

            int firstCueX = (int) (firstCue * w / ext);
            int lastCueX = (int) (lastCue * w / ext);
            tertiaryRect.set(firstCueX, 5, lastCueX, h - 5);
            // Cue ranges are drawn after their buffer bars so they show on top of them.
            canvas.drawRect(tertiaryRect, tertiaryPaint);

            long fbStart = status.getFwdBufStart();
            long fbEnd = status.getFwdBufEnd();

            int fbStartX = (int) (fbStart * w / ext);
            int fbEndX = (int) (fbEnd * w / ext);

            secondaryRect.set(fbStartX, 5, fbEndX, h - 5);
            canvas.drawRect(secondaryRect, secondaryPaint);

            firstCue = status.getFirstFwd();
            lastCue = status.getLastFwd();
            int firstFwdCueX = (int) (firstCue * w / ext);
            int lastFwdCueX = (int) (lastCue * w / ext);

            quaternaryRect.set(firstFwdCueX, 5, lastFwdCueX, h - 5);
            canvas.drawRect(quaternaryRect, quaternaryPaint);

            long currentTime = status.getCurrentPlayingTime();
            // Subtracting 5 centres the 10 px marker on the time. Clamping at 0 keeps a marker
            // near the start fully visible: a time of 0 gives -5, clamped to 0, so the rect spans
            // 0 to 10.
            int currentTimeX = (int) (currentTime * w / ext) - 5;
            currentTimeX = Math.max(currentTimeX, 0);
            currentRect.set(currentTimeX, 0, currentTimeX + 10, h);
            canvas.drawRect(currentRect, currentPaint);

            long lastTTML = status.getLastReceivedTtml();
            // Uses the same centring and clamping as the playing-time marker, drawn last so it
            // sits above everything else.
            int lastTTMLX = (int) (lastTTML * w / ext) - 5;
            lastTTMLX = Math.max(lastTTMLX, 0);
            markerRect.set(lastTTMLX, 0, lastTTMLX + 10, h);
            canvas.drawRect(markerRect, markerPaint);
        }
    }

}
