/*
 * Custom view that draws a channel pill: a placeholder, then the logo or upper-cased name of a
 * primary and a secondary channel cross-faded by a percentage, then a nine-patch glass frame on
 * top. setChannels and setPrimaryChannel store names and URLs and start asynchronous logo loads
 * through ImageLoader, and each load callback stores its bitmap as a drawable and invalidates.
 * onDraw derives both alphas from crossFadePercent, and a channel whose logo has not arrived is
 * drawn as centred text instead. The placeholder shows through in proportion to the channels that
 * lack a logo.
 */
package com.welravel.skykids.home.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.welravel.skykids.R;
import com.welravel.skykids.common.image.ImageLoader;
import com.welravel.skykids.extensions.StringExtensionsKt;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class ChannelPillView extends View {

    private String primaryText;
    private String secondaryText;
    private String primaryLogoUrl;
    private String secondaryLogoUrl;

    private final Paint textPaint = new Paint();
    private Drawable primaryLogoDrawable;
    private Drawable secondaryLogoDrawable;
    /**
     * 0 shows only the primary channel and 1 only the secondary.
     */
    private float crossFadePercent;
    private final NinePatchDrawable glassBackground;
    private final Drawable placeholderDrawable;

    /**
     * Swaps in the loaded bitmap as the primary drawable and redraws; until then the primary
     * channel is drawn as text.
     */
    private final ImageLoader.ImageTarget primaryLoadCallback = new ImageLoader.ImageTarget() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            primaryLogoDrawable = new BitmapDrawable(getResources(), bitmap);
            invalidate();
        }
    };

    private final ImageLoader.ImageTarget secondaryLoadCallback = new ImageLoader.ImageTarget() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            secondaryLogoDrawable = new BitmapDrawable(getResources(), bitmap);
            invalidate();
        }
    };

    public ChannelPillView(Context context) {
        this(context, null);
    }

    public ChannelPillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelPillView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The cast throws if the pill_glass resource is not a nine-patch.
        glassBackground = (NinePatchDrawable) ContextCompat.getDrawable(context, R.drawable.pill_glass);

        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.purple));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_small));
        textPaint.setTypeface(TypefaceUtils.load(context.getAssets(), context.getString(R.string.font_bold)));

        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.channel_logo_placeholder);
    }

    public void setChannels(String primaryLogoUrl, String secondaryLogoUrl, String primaryText, String secondaryText) {
        this.primaryText = StringExtensionsKt.toUpperCase(primaryText);
        this.secondaryText = StringExtensionsKt.toUpperCase(secondaryText);

        // A null or empty URL clears the logo so text is drawn, and forgets the URL so any later
        // non-empty URL counts as changed and loads.
        if (primaryLogoUrl == null || primaryLogoUrl.isEmpty()) {
            primaryLogoDrawable = null;
            this.primaryLogoUrl = null;
            invalidate();
        } else if (!primaryLogoUrl.equals(this.primaryLogoUrl)) {
            primaryLogoDrawable = null;
            this.primaryLogoUrl = primaryLogoUrl;
            loadPrimaryLogo();
        }

        if (secondaryLogoUrl == null || secondaryLogoUrl.isEmpty()) {
            secondaryLogoDrawable = null;
            this.secondaryLogoUrl = null;
            invalidate();
        } else if (!secondaryLogoUrl.equals(this.secondaryLogoUrl)) {
            secondaryLogoDrawable = null;
            this.secondaryLogoUrl = secondaryLogoUrl;
            loadSecondaryLogo();
        }
    }

    public void setPrimaryChannel(String primaryLogoUrl, String primaryText) {
        this.primaryText = StringExtensionsKt.toUpperCase(primaryText);
        // Unlike setChannels, always clears and reloads the primary logo, and refresh also reloads
        // the secondary logo from its stored URL.
        this.primaryLogoDrawable = null;
        this.primaryLogoUrl = primaryLogoUrl;
        refresh();
    }

    public void refresh() {
        // Current drawables are not cleared here, so they stay drawn until the new bitmaps arrive.
        loadPrimaryLogo();
        loadSecondaryLogo();
    }

    private void loadPrimaryLogo() {
        ImageLoader.loadUrlWithTarget(getContext(), primaryLogoUrl, Bitmap.Config.ARGB_8888, primaryLoadCallback);
    }

    private void loadSecondaryLogo() {
        ImageLoader.loadUrlWithTarget(getContext(), secondaryLogoUrl, Bitmap.Config.ARGB_8888, secondaryLoadCallback);
    }

    public void setCrossFadePercent(float crossFadePercent) {
        this.crossFadePercent = crossFadePercent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // the primary channel fades out across the whole transition
        // between 40% and 100%, the secondary channel will be fading in
        // when neither drawable is set, fall back to the logo placeholder and don't ever let it fade out.

        float firstChannelVisibility = 1 - crossFadePercent;
        // Worked example at 0.7: primary alpha (int)(255 * 0.3) = 76, secondary (0.7 - 0.4) / 0.6
        // = 0.5 giving 127; below 0.4 the secondary stays at 0.
        int firstChannelRoundedAlpha = (int) (255 * firstChannelVisibility);
        float secondChannelVisibility = Math.max(0, (crossFadePercent - .4f) / .6f);
        int secondChannelRoundedAlpha = (int) (255 * secondChannelVisibility);

        // The placeholder takes the alpha of the side lacking a logo: full when both lack one,
        // none when both have one.
        int placeholderRoundedAlpha = computeLogoAlpha(firstChannelRoundedAlpha, secondChannelRoundedAlpha);
        placeholderDrawable.setAlpha(placeholderRoundedAlpha);
        // Stretched to the whole canvas, unlike logos, which keep their aspect ratio.
        placeholderDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        placeholderDrawable.draw(canvas);

        drawLogoOrText(canvas, primaryLogoDrawable, primaryText, firstChannelRoundedAlpha);
        drawLogoOrText(canvas, secondaryLogoDrawable, secondaryText, secondChannelRoundedAlpha);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // dispatchDraw runs after onDraw, so the glass frame is drawn over the logos and text.
        glassBackground.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        glassBackground.draw(canvas);
    }

    private int computeLogoAlpha(int firstChannelRoundedAlpha, int secondChannelRoundedAlpha) {
        if (primaryLogoDrawable == null && secondaryLogoDrawable == null) {
            return 255;
        }
        else if (primaryLogoDrawable == null) {
            return firstChannelRoundedAlpha;
        }
        else if (secondaryLogoDrawable == null) {
            return secondChannelRoundedAlpha;
        }
        else {
            return 0;
        }
    }

    private void drawLogoOrText(Canvas canvas, Drawable drawable, String text, int roundedAlpha) {
        if (drawable != null) {
            drawable.setAlpha(roundedAlpha);
            drawScaledDrawable(canvas, drawable);
        } else {
            // Both channels share this paint, so its alpha must be set on every call.
            textPaint.setAlpha(roundedAlpha);
            drawCenteredText(canvas, text, textPaint);
        }
    }

    private void drawScaledDrawable(Canvas canvas, Drawable drawable) {
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();

        // Only shrinks: a logo larger than the view in either dimension is fitted by the smaller
        // ratio, a smaller one keeps its size; e.g. 300x100 into 200x80 gives min(0.667, 0.8),
        // about 200x67.
        float scale = drawableWidth > canvasWidth || drawableHeight > canvasHeight
                ? Math.min(canvasWidth / (float)drawableWidth, canvasHeight / (float)drawableHeight)
                : 1;

        // Adding 0.5 before the int cast rounds to the nearest pixel; in the example above, left
        // is 0 and top is (int) 7.17 = 7.
        int left = (int) ((canvasWidth - drawableWidth * scale) * 0.5f + 0.5f);
        int top = (int) ((canvasHeight - drawableHeight * scale) * 0.5f + 0.5f);
        drawable.setBounds(left, top, (int) (left + drawableWidth * scale), (int) (top + drawableHeight * scale));
        drawable.draw(canvas);
    }

    private void drawCenteredText(Canvas canvas, String text, Paint textPaint) {
        // Null or empty text draws nothing.
        if (text != null && !text.isEmpty()) {
            // ascent() is negative, so the baseline lands half the ascent below the middle; e.g.
            // height 40 and ascent -12 give y 26.
            float y = (getHeight() - textPaint.ascent()) * 0.5f;
            canvas.drawText(text, getWidth() * 0.5f, y, textPaint);
        }
    }
}
