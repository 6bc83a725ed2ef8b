/*
 * Close control made of a close icon and a red splat image stacked in a FrameLayout. Tapping the
 * icon swaps it for the splat, calls the listener, publishes on clicks() and fades the splat out
 * 100 ms later. The icon stays hidden until showCloseIcon is called. A presenter obtained from the
 * screen manager is started when the view attaches to the window and stopped when it detaches.
 */
package com.welravel.skykids.widget.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.skykids.Debouncer;
import com.welravel.skykids.R;
import com.welravel.skykids.SkyKidsApplication;
import com.welravel.skykids.extensions.BitmapGradient;
import com.welravel.skykids.extensions.DrawableTint;

import rx.Observable;
import rx.subjects.PublishSubject;

public class CloseButton extends FrameLayout implements ButtonPresenter.ClickSource {
    @BindView(R.id.imageview_close_icon)
    ImageView closeImageView;
    @BindView(R.id.imageview_close_splat)
    ImageView closeSplatImageView;
    @BindColor(R.color.lightish_red)
    int redColorStart;
    @BindColor(R.color.dark_red_end)
    int redColorEnd;

    /**
     * PublishSubject delivers only to current subscribers, so taps made before clicks() is
     * subscribed are not replayed.
     */
    private final PublishSubject<Void> clickRelay = PublishSubject.create();
    private final PublishSubject<Void> fadeRelay = PublishSubject.create();
    private View.OnClickListener clickListener;

    private final ButtonPresenter presenter;

    public CloseButton(Context context) {
        this(context, null);
    }

    public CloseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before ButterKnife.bind, and binding must come before tintSplat and
        // the click setup, because both use the bound views and colors.
        inflate(context, getLayoutId(), this);
        ButterKnife.bind(this);
        setClipChildren(false);

        presenter = SkyKidsApplication.from(context).getScreenManager().createCloseButtonPresenter(this);

        tintSplat();

        closeImageView.setContentDescription(getResources().getString(R.string.general_close));

        // The click handler sits on the icon, not on this layout. Taps pass through
        // Debouncer.debounce before the swap runs.
        closeImageView.setOnClickListener(v -> Debouncer.debounce(v, button -> {
            closeSplatImageView.setVisibility(VISIBLE);
            closeImageView.setVisibility(INVISIBLE);
            if (clickListener != null) clickListener.onClick(v);
            postDelayed(this::fadeOutSplat, 100);
            clickRelay.onNext((Void) null);
        }));
    }

    public void showCloseIcon() {
        closeImageView.setVisibility(VISIBLE);
    }

    /**
     * Stores the listener for the icon's handler instead of registering it on this layout, so only
     * icon taps reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the icon's clickability in step with this view, since the icon carries the real click
     * handler.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        closeImageView.setClickable(clickable);
    }

    private void tintSplat() {
        // Requires the splat's background to be a LayerDrawable whose first layer is a
        // BitmapDrawable; any other drawable type fails the casts.
        LayerDrawable background = (LayerDrawable) closeSplatImageView.getBackground();

        DrawableTint.tint(background.getDrawable(0), redColorStart);

        Bitmap original = ((BitmapDrawable) background.getDrawable(0)).getBitmap();
        // The gradient bitmap, built from layer 0's bitmap and the two reds, is set as the image
        // and drawn over the unchanged background.
        Bitmap altered = BitmapGradient.apply(original, redColorStart, redColorEnd);

        closeSplatImageView.setImageDrawable(new BitmapDrawable(getResources(), altered));
    }

    /**
     * The fade still plays even though visibility is set to INVISIBLE right after, because a
     * running view animation is still drawn. When it ends, the splat stays hidden.
     */
    private void fadeOutSplat() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        closeSplatImageView.startAnimation(animation);
        closeSplatImageView.setVisibility(INVISIBLE);
        fadeRelay.onNext((Void) null);
    }

    @Override
    public Observable<Void> clicks() {
        return clickRelay;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.onLifecycleStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onLifecycleStop();
    }

    /**
     * Subclasses may supply another layout, which must contain both ids bound above.
     */
    protected int getLayoutId() {
        return R.layout.view_close_button;
    }
}
