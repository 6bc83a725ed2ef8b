/*
 * A frame showing a volume unit image and a splat image, both tinted with the given colour at
 * construction. A click passes through Debouncer.debounce, swaps the unit image for the splat, and
 * after 100 ms calls the caller's listener and hides the splat. startBounce plays the bounce
 * animation on the unit image.
 */
package com.welravel.skykids.widget.button;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.extensions.DrawableTint;

public class VolumeUnitButton extends FrameLayout {

    @BindView(R.id.imageview_volume_unit)
    ImageView volumeUnitImageView;

    @BindView(R.id.imageview_volume_splat)
    ImageView volumeSplatImageView;

    public VolumeUnitButton(Context context, int color) {
        this(context, color, null);
    }

    public VolumeUnitButton(Context context, int color, AttributeSet attrs) {
        this(context, color, attrs, 0);
    }

    public VolumeUnitButton(Context context, int color, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before ButterKnife.bind, because binding looks up the two image ids
        // among the inflated children.
        inflate(context, R.layout.view_volume_unit_button, this);

        ButterKnife.bind(this);

        // Lets children draw outside this frame's bounds.
        setClipChildren(false);

        // Each background must be a LayerDrawable or the cast throws; only its first layer is
        // tinted, and the other layers keep their colours.
        tintLayers((LayerDrawable) volumeUnitImageView.getBackground(), color);
        tintLayers((LayerDrawable) volumeSplatImageView.getBackground(), color);
    }

    /**
     * Sets a listener to get called when the button is clicked.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // A null listener still goes through the debouncer, but the callback then changes nothing
        // on screen.
        super.setOnClickListener(view -> Debouncer.debounce(view, debouncedView -> {
            if (listener != null) {
                volumeSplatImageView.setVisibility(View.VISIBLE);
                volumeUnitImageView.setVisibility(View.INVISIBLE);
                postDelayed(() -> listener.onClick(view), 100L);
                postDelayed(() -> volumeSplatImageView.setVisibility(View.INVISIBLE), 100L);
            }
        }));
    }


    /**
     * Causes the volume unit to bounce in place.
     */
    public void startBounce() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
        volumeUnitImageView.startAnimation(animation);
    }

    private void tintLayers(LayerDrawable layerDrawable, final int colour) {
        DrawableTint.tint(layerDrawable.getDrawable(0), colour);
    }

}
