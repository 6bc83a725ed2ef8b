/*
 * Full-screen overlay that shows a customised avatar on a coloured background and lets the user
 * cycle background colours, close the overlay, and save the picture. setAvatar must come before
 * show and saveSnapshot, since it fills the colour list and the head, eyes and mouth used in
 * rendering. Saving builds a bitmap in one of two ways. Lower year-class devices draw the
 * on-screen container into a white frame. Others redraw each layer from resources onto a square
 * canvas sized to the shorter screen side. The bitmap is written as a PNG under external storage
 * and then registered with the media store.
 */
package com.welravel.skykids.widget;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.display.DisplayScaling;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.avatar.customisation.Eyes;
import com.welravel.skykids.model.avatar.customisation.Head;
import com.welravel.skykids.model.avatar.customisation.Mouth;
import com.welravel.skykids.util.AvatarResources;
import com.welravel.skykids.util.PossessiveUtils;
import com.welravel.skykids.util.ViewAnimations;
import com.welravel.skykids.widget.button.CloseButton;
import com.welravel.skykids.widget.button.SnapshotBackgroundGlassButton;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SnapshotView extends RelativeLayout {

    @BindView(R.id.customised_avatar) SnapshotCustomisedAvatarView customisedAvatarView;
    @BindView(R.id.button_close) CloseButton closeButton;
    @BindView(R.id.snapshot_container) View snapshotContainerView;
    @BindView(R.id.button_save_snapshot) Button saveSnapshotButton;
    @BindView(R.id.snapshot_saved) View snapshotSavedView;
    @BindView(R.id.snapshot_picture_contents) View snapshotPictureContentsView;
    @BindView(R.id.view_snapshot_background) View backgroundView;
    @BindView(R.id.button_snapshot_background) SnapshotBackgroundGlassButton backgroundColorButton;
    @BindColor(R.color.alpha_black) int backgroundColor;

    /**
     * The current colour fills the background view; the next one is previewed on the glass button.
     * Both come from colours, stepped through colourIndex.
     */
    private int currentBackgroundColor, nextBackgroundColor;
    /**
     * Null until setAvatar runs, so show and the colour helpers depend on that call.
     */
    private int[] colours;
    private int colourIndex;
    private Avatar avatar;
    private Head head;
    private Eyes eyes;
    private Mouth mouth;

    public SnapshotView(Context context) {
        this(context, null);
    }

    public SnapshotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnapshotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_snapshot, this);
        ButterKnife.bind(this);
        // Runs after bind because bind is what fills backgroundColor from the alpha_black colour
        // resource.
        setBackgroundColor(backgroundColor);
    }

    /**
     * Applies the previewed colour, then moves colourIndex one place on. With three colours and
     * index 1: background becomes colours[1] and next becomes colours[2].
     */
    public void advanceBackgroundColor() {
        backgroundView.setBackgroundColor(nextBackgroundColor);
        currentBackgroundColor = nextBackgroundColor;
        nextBackgroundColor = getNextColorInSequence();
        backgroundColorButton.setCurrentBackgroundColor(currentBackgroundColor);
        backgroundColorButton.setNextBackgroundColor(nextBackgroundColor);
    }

    /**
     * The random pick is replaced at once by advanceBackgroundColor. With three colours and random
     * index 2: next is colours[0], the background shows colours[0], and the button previews
     * colours[1].
     */
    public void show() {
        currentBackgroundColor = getRandomColour();
        nextBackgroundColor = getNextColorInSequence();
        advanceBackgroundColor();
        closeButton.showCloseIcon();
        ViewAnimations.fadeIn(this, 400);
        announceForAccessibility(getResources().getString(R.string.snapshot_get_ready_accessibility));
    }

    public void hide() {
        ViewAnimations.fadeOut(this, 400);
    }

    public rx.Observable<Void> backgroundButtonClicks() {
        return RxView.clicks(backgroundColorButton);
    }

    public rx.Observable<Void> closeButtonClicks() {
        return RxView.clicks(closeButton);
    }

    public rx.Observable<Void> saveButtonClicks() {
        // Save clicks go through Debouncer; the other two streams are raw RxView clicks.
        return Debouncer.debounceClicks(saveSnapshotButton);
    }

    /**
     * Reloads the colour list for this avatar but leaves colourIndex as it was; show picks a fresh
     * random index.
     */
    public void setAvatar(Avatar avatar, Head head, Eyes eyes, Mouth mouth) {
        this.avatar = avatar;
        this.head = head;
        this.eyes = eyes;
        this.mouth = mouth;
        customisedAvatarView.setCustomisation(avatar, head, eyes, mouth);
        colours = AvatarResources.getBackgroundColours(getResources(), avatar);
    }

    /**
     * The device year class picks the renderer: 2012 or lower uses the cheaper view capture. If
     * writing throws, the IOException reaches the caller before the bitmap is recycled and before
     * any media store insert.
     */
    public void saveSnapshot(String avatarName) throws IOException {
        Calendar timestamp = Calendar.getInstance();
        Bitmap snapshotBitmap = com.facebook.device.yearclass.YearClass.get(getContext()) <= 2012 ? getLowResSnapshot() : getHighResSnapshot();
        // The timestamp contains colons; these are sanitised only in the file path, while the
        // media store title keeps this unsanitised name.
        String fileName = String.format(getContext().getString(R.string.snapshot_filename), PossessiveUtils.possessive(getContext(), avatarName), new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(timestamp.getTime()));
        File pictureFile = writePngFile(snapshotBitmap, fileName);
        snapshotBitmap.recycle();
        insertIntoMediaStore(pictureFile, fileName, timestamp.getTimeInMillis());
    }

    /**
     * Dims the picture to 0.2 alpha and shows the saved message. After 400 ms both animate back:
     * the message fades to 0 and becomes GONE at the end, and the picture returns to full alpha.
     */
    public void showSavedMessage() {
        snapshotSavedView.setVisibility(VISIBLE);
        snapshotSavedView.setAlpha(1f);
        snapshotPictureContentsView.setAlpha(0.2f);
        postDelayed(() -> {
            snapshotSavedView.animate().alpha(0f).withEndAction(() -> snapshotSavedView.setVisibility(GONE));
            snapshotPictureContentsView.animate().alpha(1f);
        }, 400);
    }

    /**
     * The bitmap is the container size plus a border on each side, e.g. a 600x400 container with a
     * 20 px margin gives 640x440. The translate offsets drawing so the container sits inside a
     * white frame.
     */
    private Bitmap getLowResSnapshot() {
        int borderDimension = (int) getResources().getDimension(R.dimen.avatar_snapshot_margin);
        Bitmap navigationBitmap = Bitmap.createBitmap(snapshotContainerView.getWidth() + 2 * borderDimension, snapshotContainerView.getHeight() + 2 * borderDimension, Bitmap.Config.ARGB_8888);
        navigationBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(navigationBitmap);
        canvas.translate(borderDimension, borderDimension);
        snapshotContainerView.draw(canvas);
        return navigationBitmap;
    }

    private Bitmap getHighResSnapshot() {
        float topPadding = getResources().getDimension(R.dimen.avatar_snapshot_margin);
        Bitmap navigationBitmap = createSquareBitmap();
        Canvas canvas = new Canvas(navigationBitmap);
        // Maps layout pixels to bitmap pixels: a 1080 px bitmap over a 500 px background plus two
        // 20 px margins gives 1080 / 540 = 2.0.
        float snapshotRatio = navigationBitmap.getHeight() / (getResources().getDimension(R.dimen.avatar_snapshot_background_height) + topPadding * 2);
        int bodyY = getScaledBitmapHeight(AvatarResources.getScreenshotBodyDrawable(avatar), snapshotRatio);

        int sidePaddingInPixels = getScaledDimension(R.dimen.avatar_snapshot_margin, snapshotRatio);
        int topPaddingInPixels = getScaledDimension(R.dimen.avatar_snapshot_margin, snapshotRatio);
        // Top of the body, chosen so its bottom sits one scaled margin above the bitmap's bottom
        // edge; e.g. 1080 - 600 - 40 = 440.
        int bodyYInPixels = navigationBitmap.getHeight() - bodyY - topPaddingInPixels;
        // Drawing order is the z-order: white, colour rect, overlay, body, then head, mouth and
        // eyes on top.
        drawWhiteBackground(canvas);
        drawBackgroundRect(canvas, navigationBitmap, sidePaddingInPixels);
        drawBackgroundOverlay(canvas, navigationBitmap, sidePaddingInPixels, snapshotRatio);
        drawAvatarBody(canvas, navigationBitmap, bodyYInPixels, snapshotRatio);
        drawLayer(canvas, navigationBitmap, head.getDrawableResource(), AvatarResources.getHeadOffsetY(getResources(), avatar), bodyYInPixels, snapshotRatio);
        drawLayer(canvas, navigationBitmap, mouth.getDrawableResource(), AvatarResources.getMouthOffsetY(getResources(), avatar), bodyYInPixels, snapshotRatio);
        drawLayer(canvas, navigationBitmap, eyes.getDrawableResource(), AvatarResources.getEyesOffsetY(getResources(), avatar), bodyYInPixels, snapshotRatio);
        return navigationBitmap;
    }

    private void drawWhiteBackground(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
    }

    private void drawBackgroundRect(Canvas canvas, Bitmap bitmap, int margin) {
        Paint backgroundRect = new Paint();
        backgroundRect.setColor(currentBackgroundColor);
        // The rectangle is inset by the same margin on all four sides.
        canvas.drawRect(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin, backgroundRect);
    }

    private void drawBackgroundOverlay(Canvas canvas, Bitmap bitmap, int sidePaddingInPixels, float snapshotRatio) {
        int overlayHeightInPixels = getScaledDimension(R.dimen.avatar_snapshot_background_overlay_height, snapshotRatio);
        int overlayWidth = bitmap.getWidth() - sidePaddingInPixels * 2;
        int overlayX = sidePaddingInPixels;
        // The overlay spans the inset width and rests on the rectangle's bottom edge, which is the
        // side padding above the bitmap bottom.
        int overlayY = bitmap.getHeight() - sidePaddingInPixels - overlayHeightInPixels;
        drawResourceBitmap(canvas, R.drawable.avatar_screenshot_bg_overlay, overlayWidth, overlayHeightInPixels, overlayX, overlayY);
    }

    private void drawAvatarBody(Canvas canvas, Bitmap bitmap, int bodyYInPixels, float snapshotRatio) {
        // Width and height are measured from the screenshot body drawable, but the high-res
        // drawable is what gets drawn, stretched into that footprint. The local ending in 1 is a
        // height; the bodyXInPixels local is a width.
        int bodyYInPixels1 = getScaledBitmapHeight(AvatarResources.getScreenshotBodyDrawable(avatar), snapshotRatio);
        int bodyXInPixels = getScaledBitmapWidth(AvatarResources.getScreenshotBodyDrawable(avatar), snapshotRatio);
        // Centred horizontally; its top sits at the bodyYInPixels parameter.
        drawResourceBitmap(canvas, AvatarResources.getHighResScreenshotDrawable(avatar), bodyXInPixels, bodyYInPixels1, (bitmap.getWidth() - bodyXInPixels) / 2, bodyYInPixels);
    }

    private void drawLayer(Canvas canvas, Bitmap navigationBitmap, int drawable, int yOffset, int avatarBodyYInPixels, float snapshotRatio) {
        int x = (int) (getScaledBitmapWidth(drawable, snapshotRatio) * getSnapshotCustomisedAvatarViewScale());
        // The offset resource is scaled like the images, by snapshot ratio, display scale and the
        // view-scale float, and then measured down from the body top.
        int y = (int) (yOffset * snapshotRatio * DisplayScaling.getScale(getContext()) * getSnapshotCustomisedAvatarViewScale() + avatarBodyYInPixels);
        int width = (int) (getScaledBitmapWidth(drawable, snapshotRatio) * getSnapshotCustomisedAvatarViewScale());
        int height = (int) (getScaledBitmapHeight(drawable, snapshotRatio) * getSnapshotCustomisedAvatarViewScale());
        // Here x equals width, so this centres the layer, e.g. (1080 - 400) / 2 = 340.
        int centreX = (navigationBitmap.getWidth() - x) / 2;
        drawResourceBitmap(canvas, drawable, width, height, centreX, y);
    }

    private int getScaledDimension(int resourceId, float snapshotRatio) {
        return (int) (getResources().getDimension(resourceId) * snapshotRatio);
    }

    /**
     * Decoding with inJustDecodeBounds fills only the size fields and allocates no pixels. That
     * size is then multiplied by the snapshot ratio and the display scale.
     */
    private int getScaledBitmapHeight(int drawableResourceId, float snapshotRatio) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), drawableResourceId, bitmapOptions);
        return (int) (bitmapOptions.outHeight * snapshotRatio * DisplayScaling.getScale(getContext()));
    }

    private int getScaledBitmapWidth(int drawableResourceId, float snapshotRatio) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), drawableResourceId, bitmapOptions);
        return (int) (bitmapOptions.outWidth * snapshotRatio * DisplayScaling.getScale(getContext()));
    }

    private Bitmap createSquareBitmap() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int size = Math.min(metrics.heightPixels, metrics.widthPixels);
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * The dimen resource holds a plain float, so it is read through TypedValue rather than
     * getDimension.
     */
    private float getSnapshotCustomisedAvatarViewScale() {
        TypedValue typedValue = new TypedValue();
        getContext().getResources().getValue(R.dimen.snapshot_customised_avatar_view_scale, typedValue, true);
        return typedValue.getFloat();
    }

    private void drawResourceBitmap(Canvas canvas, int drawable, int width, int height, int x, int y) {
        Bitmap bitmap = decodeSampledBitmap(drawable, width, height);
        Paint imagePaint = new Paint();
        imagePaint.setFilterBitmap(true);
        // The decoded bitmap may be larger than the target; the destination rect stretches it to
        // exactly width x height, with filtering for smoother scaling.
        canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), imagePaint);
        // Each layer's bitmap is freed right after drawing, so only one decoded layer is held at a
        // time.
        bitmap.recycle();
    }

    /**
     * Two passes: the first reads only bounds to choose a sample size, and the second decodes the
     * downsampled pixels.
     */
    private Bitmap decodeSampledBitmap(int res, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), res, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), res, options);
    }

    /**
     * Finds the largest power of two that keeps both halved dimensions at or above the request.
     * Example: 2000x1600 source, 400x300 request: halves are 1000 and 800. The factor goes 1 to 2
     * (800 ≥ 300, 1000 ≥ 400), then 2 to 4 (400 ≥ 300, 500 ≥ 400), and stops at 4 since 200 < 300.
     * The decode is then 500x400.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > requiredHeight || width > requiredWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= requiredHeight && (halfWidth / inSampleSize) >= requiredWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @SuppressLint("NewApi")
    private File writePngFile(Bitmap bitmap, String filename) throws IOException {
        Bitmap.CompressFormat imageCompressFormat = Bitmap.CompressFormat.PNG;
        int jpegQuality = 50;
        // The extension comes from the enum name, giving ".png"; the name is sanitised first so
        // its dots and colons don't break the path.
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Sky Kids" + File.separator + sanitiseFileName(filename) + "." + imageCompressFormat.name().toLowerCase();
        File imageFile = new File(imagePath);
        //noinspection ResultOfMethodCallIgnored
        imageFile.getParentFile().mkdirs();
        try (OutputStream outputStream = new FileOutputStream(imageFile)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value here.
            // try-with-resources closes the stream even if compress fails.
            bitmap.compress(imageCompressFormat, jpegQuality, outputStream);
        }
        return imageFile;
    }

    private String sanitiseFileName(String filename) {
        // The character class covers slash, colon, asterisk, question mark and dot, so "10:15:30"
        // becomes "10_15_30".
        return filename.replaceAll("[\\/:*?.]", "_");
    }

    private void insertIntoMediaStore(File pictureFile, String fileName, long dateInMilliseconds) {
        ContentValues imageMetadata = new ContentValues();
        imageMetadata.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateInMilliseconds);
        imageMetadata.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // Registered by absolute file path in the DATA column, with the PNG MIME type and the
        // capture time.
        imageMetadata.put(MediaStore.MediaColumns.DATA, pictureFile.getAbsolutePath());
        imageMetadata.put(MediaStore.Images.Media.TITLE, fileName);
        getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageMetadata);
    }

    public int getNextBackgroundColor() {
        return nextBackgroundColor;
    }

    private int getRandomColour() {
        // Uniform index in 0..length-1.
        colourIndex = (int) (Math.random() * colours.length);
        return colours[colourIndex];
    }

    private int getNextColorInSequence() {
        // Wraps to the start: with three colours, index 2 goes to 0.
        colourIndex = ++colourIndex % colours.length;
        return colours[colourIndex];
    }
}
