/*
 * Draws a spring-driven wave that rises over the view, with a drop shadow and an optional avatar
 * bitmap clipped inside the wave. Each measure rebuilds the wave as three points at x 0, the
 * centre and the right edge, each moved by its own spring, and the centre spring is published as
 * the control spring. Drags set the control spring directly, while release or autoScrollTo send
 * every spring to an end value. Each draw publishes the wave's highest point through pointSubject
 * and keeps redrawing while an auto scroll runs and springs are moving.
 */
package com.welravel.skykids.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.welravel.skykids.R;
import com.welravel.skykids.widget.wave.WaveShape;

public class PeekABooView extends View implements DragListener {

	/**
	 * Emits whether a manual drag has raised the wave (scrollOffset > 0), and false when an auto
	 * scroll starts.
	 */
	private final rx.subjects.PublishSubject<Boolean>					scrollingSubject	= rx.subjects.PublishSubject.create();
	private final Paint 							avatarPaint 		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint 							shadowPaint 		= new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Accumulated drag distance; the control spring sits at restPosition minus this value.
	 */
	private int 									scrollOffset 		= 0;
	private final Rect 								avatarBounds 		= new Rect();

	private final WaveShape 						waves 				= new WaveShape();
	private final SpringSystem									springSystem 		= SpringSystem.create();
	/**
	 * Holds the centre spring from onMeasure; getControlSpring reads it, so it is only available
	 * after the first measure.
	 */
	private final rx.subjects.BehaviorSubject<Spring>						controlSpringSubject= rx.subjects.BehaviorSubject.create();
	/**
	 * Latest wave point with the smallest y, the wave's top; reset to (0, restPosition) on each
	 * measure.
	 */
	private final rx.subjects.BehaviorSubject<Point>					pointSubject 		= rx.subjects.BehaviorSubject.create();

	private boolean									autoScrolling;
	private Direction								autoScrollDirection;
	/**
	 * Y where the wave rests, equal to the measured height, i.e. the bottom edge.
	 */
	private int 									restPosition;
	/**
	 * A quarter of the height above the rest position; e.g. height 800 gives 600.
	 */
	private int 									threshold;
	private Paint 									wavePaint;

	@BindDimen(R.dimen.peekaboo_avatar_anchor_y)
	int 											avatarAnchorPointY;

	@BindDimen(R.dimen.peekaboo_shadow_offset_x)
	int 											avatarShadowOffsetX;

	@BindDimen(R.dimen.peekaboo_shadow_offset_y)
	int 											avatarShadowOffsetY;

	@BindColor(R.color.peekaboo_shadow)
	int 											avatarShadowColor;

	private Bitmap 									avatar;

	public PeekABooView(Context context) {
		this(context, null);
	}

	public PeekABooView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PeekABooView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Fills the dimension and colour fields before initPaints reads the shadow offsets and
		// colour.
		ButterKnife.bind(this);
		initPaints();
		// Software layer so the shadow layer set on shadowPaint is rendered for a path.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	private void setWaveColor(int color) {
		wavePaint.setColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int centerX = width / 2;
		restPosition = height;
		threshold = restPosition - height / 4;

		pointSubject.onNext(new Point(0, restPosition));

		// Destroys springs from an earlier measure and clears their points so each pass starts
		// with a fresh matching set.
		for (Spring spring : springSystem.getAllSprings()) {
			spring.destroy();
		}

		waves.getPoints().clear();

		SpringConfig springConfig = new SpringConfig(40, 7);

		int WAVE_COUNT = 1;
		// With one wave this is the span from centre to right edge; e.g. width 1080 gives points
		// at x 0, 540 and 1080.
		float waveSpace = (width - centerX) / WAVE_COUNT;
		float waveX;

		// Base point at the left edge; the loop then adds the centre point (idx 1, the control
		// spring) and the right edge point (idx 2).
		createWaveSpring(0, restPosition, springConfig);
		for (int idx = 1; idx < WAVE_COUNT + 2; idx++) {
			if (idx == 1) {
				waveX = centerX;
			} else if (idx > 1) {
				waveX = centerX + (idx - 1) * waveSpace;
			} else {
				waveX = 0;
			}

			Spring waveSpring = createWaveSpring((int) waveX, restPosition, springConfig);
			if (idx == 1) {
				controlSpringSubject.onNext(waveSpring);
			}
			waveSpring.setSpringConfig(springConfig);
		}
		// Every spring starts at the bottom, so the wave lies flat there until driven.
		for (Spring spring : springSystem.getAllSprings()) {
			spring.setCurrentValue(height);
		}

		waves.setWidth(width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Full wave path to the view height; it fills the wave and later clips the avatar.
		Path left = waves.createPath(0, getHeight());

		// Publishes the wave point with the smallest y
		rx.Observable.from(waves.getPoints()).toSortedList((a, b) -> a.y - b.y)
				.flatMap((rx.functions.Func1) (rx.functions.Func1<Iterable, rx.Observable>) rx.Observable::from).take(1).subscribe(PointSubjectAction.of(pointSubject));

		// A second wave path, built with a value 25 px above the wave's highest point, that
		// carries the shadow.
		Path clip = waves.createPath(0, Math.round(pointSubject.getValue().y - 25));

		canvas.drawPath(left, wavePaint);

		// Clips to the area below the wave's highest point; the clip also holds for the avatar
		// drawn after it.
		canvas.clipRect(0, pointSubject.getValue().y, getWidth(), getHeight());

		// Transparent fill with SRC_ATOP, so only its shadow shows, and only over pixels the wave
		// already painted.
		canvas.drawPath(clip, shadowPaint);

		if (avatar != null) {
			// Keeps the avatar inside the wave; with SRC_ATOP on avatarPaint it appears only over
			// painted pixels.
			canvas.clipPath(left);

			final int avatarLeft = (getWidth() - avatar.getWidth()) / 2;
			// The avatar follows the control spring, its top sitting avatarAnchorPointY above the
			// centre point's y.
			final int avatarTop = (int) getControlSpring().getCurrentValue() - avatarAnchorPointY;
			avatarBounds.set(avatarLeft, avatarTop, avatarLeft + avatar.getWidth(), avatarTop + avatar.getHeight());
			canvas.drawBitmap(avatar, null, avatarBounds, avatarPaint);
		}
		// Auto scrolling ends once the spring system is idle; until then each frame requests the
		// next.
		autoScrolling &= !springSystem.getIsIdle();
		if (autoScrolling) {
			invalidate();
		}
	}

	private void initPaints() {
		wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wavePaint.setColor(Color.TRANSPARENT);
		wavePaint.setStyle(Paint.Style.FILL);

		shadowPaint.setColor(Color.TRANSPARENT);
		shadowPaint.setShadowLayer(getResources().getDimension(R.dimen.peekaboo_shadow_radius), avatarShadowOffsetX, avatarShadowOffsetY, avatarShadowColor);
		shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		avatarPaint.setFilterBitmap(true);
		avatarPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
	}

	/**
	 * Adds a wave point at (waveX, restPosition) and returns a spring whose updates move that
	 * point's y and redraw the view.
	 */
	private Spring createWaveSpring(int waveX, int restPosition, SpringConfig springConfig) {
		final Point w = new Point(waveX, restPosition);
		waves.addPoint(w);
		return springSystem.createSpring().setSpringConfig(springConfig).addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				w.set(w.x, (int) spring.getCurrentValue());
				invalidate();
			}
		});
	}

	public rx.Observable<Spring> getControlSpringSubject() {
		return controlSpringSubject;
	}

	public rx.Observable<Integer> getPointYSubject() {
		// Emits the y of each published top point, starting with the latest one held by the
		// subject.
		return pointSubject.map(p -> p.y);
	}

	private Spring getControlSpring() {
		return controlSpringSubject.getValue();
	}

	public void autoScrollTo(Direction direction) {
		// Overshoot clamping stops the springs bouncing past their target.
		getControlSpring().setOvershootClampingEnabled(true);
		autoScrolling = true;
		scrollingSubject.onNext(false);
		autoScrollDirection = direction;

		if (direction == Direction.TOP) {
			// TOP sends all springs above the view to minus the avatar height, so it needs an
			// avatar; BOTTOM returns them to restPosition.
			final int restDistance = getTopmostPosition();
			for (Spring spring : springSystem.getAllSprings()) {
				spring.setOvershootClampingEnabled(true);
				spring.setEndValue(restDistance);
			}
		} else if (direction == Direction.BOTTOM) {
			for (Spring spring : springSystem.getAllSprings()) {
				spring.setOvershootClampingEnabled(true);
				spring.setEndValue(restPosition);
			}
		}
	}

	public int getThreshold() {
		return threshold;
	}

	private int getRestPosition() {
		return restPosition;
	}

	public int getTopmostPosition() {
		// Needs a non-null avatar; e.g. a 200 px tall avatar gives -200.
		return -avatar.getHeight();
	}

	@Override
	public boolean onDrag(float distance) {
		if (!autoScrolling) {
			// e.g. restPosition 800 and a total drag of 150 put the centre point at y 650.
			scrollOffset += distance;
			getControlSpring().setCurrentValue(restPosition - scrollOffset);

			scrollingSubject.onNext(scrollOffset > 0);
		}
		// The drag counts as handled while the wave is raised or an auto scroll runs.
		return scrollOffset > 0 || autoScrolling;
	}

	@Override
	public void onRelease() {
		// A released drag with any offset settles back to the bottom.
		if (scrollOffset != 0 && !autoScrolling) {
			autoScrollTo(Direction.BOTTOM);
		}
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	public void setColor(int color) {
		setWaveColor(color);
	}

	public rx.Observable<Boolean> getScrollingSubject() {
		return scrollingSubject.asObservable();
	}

	public boolean isAutoScrolling() {
		return autoScrolling;
	}

	public Direction getAutoScrollDirection() {
		if (autoScrolling) {
			return autoScrollDirection;
		}
		return null;
	}

	public void setAutoScrolling(boolean autoScrolling) {
		this.autoScrolling = autoScrolling;
	}

	public void setScrollOffset(int scrollOffset) {
		// Stores the height minus the given value; e.g. height 800 and 650 give an offset of 150.
		this.scrollOffset = getHeight() - scrollOffset;
	}

	public rx.Observable<Integer> getRestDistanceSubject() {
		// How far the wave top is above rest; e.g. rest 800 and top y 650 give 150.
		return pointSubject.map(p -> getRestPosition() - p.y);
	}

	public void startAutoScroll() {
		autoScrolling = true;
		scrollingSubject.onNext(false);
		autoScrollDirection = Direction.BOTTOM;
		for (Spring spring : springSystem.getAllSprings()) {
			spring.setOvershootClampingEnabled(true);
			// The control spring starts at the topmost position and the others a further 15% of
			// the measured height higher, then all fall to rest; e.g. avatar height 200 and height
			// 800 start the side points at -320.
			spring.setCurrentValue(getTopmostPosition() - (spring == getControlSpring() ? 0 : getMeasuredHeight() * .15f));
			spring.setEndValue(getRestPosition());
		}
	}

	public enum Direction {
		TOP, BOTTOM
	}
}
