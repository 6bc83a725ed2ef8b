/*
 * Draws an avatar as four stacked bitmaps. The body is scaled by screen density. The head, mouth
 * and eyes are centred horizontally, placed at per-avatar vertical offsets and scaled by a styled
 * factor times density. setCustomisation decodes the bitmaps, stores the avatar and requests
 * layout. onMeasure then sizes the view from the body bitmap, onLayout recomputes the matrices for
 * the new width, and onDraw paints the layers. setCustomisation must run before the first measure
 * or draw, because those steps read the bitmaps and avatar it sets.
 */
package com.welravel.skykids.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welravel.skykids.R;
import com.welravel.skykids.ViewIds;
import com.welravel.skykids.extensions.DeviceUtils;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.avatar.customisation.Eyes;
import com.welravel.skykids.model.avatar.customisation.Head;
import com.welravel.skykids.model.avatar.customisation.Mouth;
import com.welravel.skykids.util.AvatarResources;

public class CustomisedAvatarView extends View {

    private final Matrix bodyMatrix = new Matrix();
    private final Matrix headMatrix = new Matrix();
    private final Matrix eyesMatrix = new Matrix();
    private final Matrix mouthMatrix = new Matrix();
    private Bitmap bodyBitmap;
    private Bitmap headBitmap;
    private Bitmap eyesBitmap;
    private Bitmap mouthBitmap;
    private final Paint paint = new Paint();
    private Avatar avatar;

    private final float density;
    /**
     * This is the scale for the head, eyes and mouth layers; the body uses density alone.
     */
    private final float scale;

    public CustomisedAvatarView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomisedAvatarView(final Context context) {
        this(context, null, 0);
    }

    public CustomisedAvatarView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setFilterBitmap(true);

        final TypedArray a = context.getTheme()
            .obtainStyledAttributes(attrs, ViewIds.Styleable.CustomisedAvatarView, 0, 0);

        try {
            density = DeviceUtils.getDensity(context);
            // Uses the styled attribute at index 0, defaulting to 1, times density, so 0.5 on a
            // density-2 screen gives 1.
            scale = a.getFloat(0, 1f) * density;
        } finally {
            // The TypedArray is recycled in finally so that it is returned even if reading throws.
            a.recycle();
        }
    }

    public void setCustomisation(final Avatar avatar, final Head head, final Eyes eyes, final Mouth mouth) {
        bodyBitmap = BitmapFactory.decodeResource(getResources(), getBodyResource(avatar));
        headBitmap = BitmapFactory.decodeResource(getResources(), getHeadResource(head));
        eyesBitmap = BitmapFactory.decodeResource(getResources(), getEyesResource(eyes));
        mouthBitmap = BitmapFactory.decodeResource(getResources(), getMouthResource(mouth));

        // Records each layer's drawable resource id on the view under its own tag key, so it can
        // be read back with getTag.
        setTag(R.id.CUSTOMISED_AVATAR_BODY, getBodyResource(avatar));
        setTag(R.id.CUSTOMISED_AVATAR_HEAD, getHeadResource(head));
        setTag(R.id.CUSTOMISED_AVATAR_EYES, getEyesResource(eyes));
        setTag(R.id.CUSTOMISED_AVATAR_MOUTH, getMouthResource(mouth));

        this.avatar = avatar;
        // These matrices use the current width, which may be stale until the requested layout runs
        // onLayout and recomputes them.
        updateMatrices();
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Ignores both measure specs and uses the body bitmap's size times density.
        setMeasuredDimension((int) (bodyBitmap.getWidth() * density), (int) (bodyBitmap.getHeight() * density));
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        updateMatrices();
    }

    private void updateMatrices() {

        bodyMatrix.setScale(density, density);

        // Centres the layer in unscaled units, and postScale then multiplies the translation too.
        // With width 400 and scale 2 there are 200 units, so a 120-wide head translates by 40.
        // That becomes 80 px, and the head spans 80 to 320.
        headMatrix.setTranslate((getWidth() / scale - headBitmap.getWidth()) / 2f,
                AvatarResources.getHeadOffsetY(getResources(), avatar));
        headMatrix.postScale(scale, scale);

        eyesMatrix.setTranslate((getWidth() / scale - eyesBitmap.getWidth()) / 2f,
                AvatarResources.getEyesOffsetY(getResources(), avatar));
        eyesMatrix.postScale(scale, scale);

        mouthMatrix.setTranslate((getWidth() / scale - mouthBitmap.getWidth()) / 2f,
                AvatarResources.getMouthOffsetY(getResources(), avatar));
        mouthMatrix.postScale(scale, scale);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(bodyBitmap, bodyMatrix, paint);
        canvas.drawBitmap(headBitmap, headMatrix, paint);
        // The mouth is drawn before the eyes, so the eyes cover it where they overlap.
        canvas.drawBitmap(mouthBitmap, mouthMatrix, paint);
        canvas.drawBitmap(eyesBitmap, eyesMatrix, paint);
    }

    /**
     * Protected, so a subclass can choose a different body drawable. setCustomisation calls it
     * twice.
     */
    protected int getBodyResource(final Avatar avatar) {
        return AvatarResources.getWorldBodyDrawable(avatar);
    }

    private int getHeadResource(final Head head) {
        return head.getDrawableResource();
    }

    private int getEyesResource(final Eyes eyes) {
        return eyes.getDrawableResource();
    }

    private int getMouthResource(final Mouth mouth) {
        return mouth.getDrawableResource();
    }
}
