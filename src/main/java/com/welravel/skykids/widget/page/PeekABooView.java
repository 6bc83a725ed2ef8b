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
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.b.b.e_2;
import com.b.b.f_2;
import com.b.b.h_2;
import com.b.b.l;
import com.welravel.skykids.R;
import com.welravel.skykids.widget.wave.WaveShape;

/**
 * Custom view that draws a spring-driven wave with an avatar clipped inside it; drag and release
 * events move the control spring and the other wave springs follow it.
 */
public class PeekABooView extends View implements DragListener {

	private final f.i.b_2<Boolean>					scrollingSubject	= f.i.b_2.r();
	private final Paint 							avatarPaint 		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint 							shadowPaint 		= new Paint(Paint.ANTI_ALIAS_FLAG);

	private int 									scrollOffset 		= 0;
	private final Rect 								avatarBounds 		= new Rect();

	private final WaveShape 						waves 				= new WaveShape();
	private final l									springSystem 		= l.e();
	private final f.i.a_2<f_2>						controlSpringSubject= f.i.a_2.r();
	private final f.i.a_2<Point>					pointSubject 		= f.i.a_2.r();

	private boolean									autoScrolling;
	private Direction								autoScrollDirection;
	private int 									restPosition;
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
		// Binding has to run before initPaints, because the shadow layer reads the bound offsets
		// and colour.
		ButterKnife.bind(this);
		initPaints();
		// Software layer so that the shadow layer and the SRC_ATOP xfermodes render on this view.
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
		// Rest position is the bottom edge, and the threshold sits a quarter of the height above
		// it; for a height of 800 that gives rest 800 and threshold 600.
		restPosition = height;
		threshold = restPosition - height / 4;

		pointSubject.a(new Point(0, restPosition));

		// Springs from an earlier measure pass are handled here first, before the wave points are
		// cleared and rebuilt.
		for (f_2 spring : springSystem.c()) {
			spring.a();
		}

		waves.getPoints().clear();

		h_2 springConfig = new h_2(40, 7);

		int WAVE_COUNT = 1;
		// With one wave the space is the right half of the width, so points land at x = 0, centerX
		// and width.
		float waveSpace = (width - centerX) / WAVE_COUNT;
		float waveX;

		createWaveSpring(0, restPosition, springConfig);
		for (int idx = 1; idx < WAVE_COUNT + 2; idx++) {
			if (idx == 1) {
				waveX = centerX;
			} else if (idx > 1) {
				waveX = centerX + (idx - 1) * waveSpace;
			} else {
				waveX = 0;
			}

			f_2 waveSpring = createWaveSpring((int) waveX, restPosition, springConfig);
			if (idx == 1) {
				// The first point at centerX becomes the control spring, which drag input and the
				// avatar position follow.
				controlSpringSubject.a(waveSpring);
			}
			waveSpring.a(springConfig);
		}
		// Every spring starts at the view height, which is the rest position.
		for (f_2 spring : springSystem.c()) {
			spring.a(height);
		}

		waves.setWidth(width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path left = waves.createPath(0, getHeight());

		// Publishes the wave point with the smallest y
		f.d_2.a(waves.getPoints()).b((a, b) -> a.y - b.y)
				.c((f.c.f_2) (f.c.f_2<Iterable, f.d_2>) f.d_2::a).c(1).c(PointSubjectAction.of(pointSubject));

		// The shadow path is shifted 25 px above the highest wave point, and the clip below keeps
		// only the part under that point.
		Path clip = waves.createPath(0, Math.round(pointSubject.t().y - 25));

		canvas.drawPath(left, wavePaint);

		canvas.clipRect(0, pointSubject.t().y, getWidth(), getHeight(), Region.Op.REPLACE);

		canvas.drawPath(clip, shadowPaint);

		if (avatar != null) {
			// The avatar is clipped to the wave fill and drawn SRC_ATOP, so it shows only where
			// the wave was painted.
			canvas.clipPath(left);

			final int avatarLeft = (getWidth() - avatar.getWidth()) / 2;
			final int avatarTop = (int) getControlSpring().c() - avatarAnchorPointY;
			avatarBounds.set(avatarLeft, avatarTop, avatarLeft + avatar.getWidth(), avatarTop + avatar.getHeight());
			canvas.drawBitmap(avatar, null, avatarBounds, avatarPaint);
		}
		// Auto-scrolling stays on only while the spring system reports activity; while it is on,
		// each frame asks for another frame.
		autoScrolling &= !springSystem.a();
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
	private f_2 createWaveSpring(int waveX, int restPosition, h_2 springConfig) {
		final Point w = new Point(waveX, restPosition);
		waves.addPoint(w);
		return springSystem.b().a(springConfig).a(new e_2() {
			@Override
			public void a(f_2 spring) {
				w.set(w.x, (int) spring.c());
				invalidate();
			}
		});
	}

	public f.d_2<f_2> getControlSpringSubject() {
		return controlSpringSubject;
	}

	public f.d_2<Integer> getPointYSubject() {
		return pointSubject.e(p -> p.y);
	}

	private f_2 getControlSpring() {
		return controlSpringSubject.t();
	}

	/**
	 * Animates every spring toward the top (minus the avatar height) or toward the rest position,
	 * and emits false on the scrolling stream.
	 */
	public void autoScrollTo(Direction direction) {
		getControlSpring().a(true);
		autoScrolling = true;
		scrollingSubject.a(false);
		autoScrollDirection = direction;

		if (direction == Direction.TOP) {
			final int restDistance = getTopmostPosition();
			for (f_2 spring : springSystem.c()) {
				spring.a(true);
				spring.b(restDistance);
			}
		} else if (direction == Direction.BOTTOM) {
			for (f_2 spring : springSystem.c()) {
				spring.a(true);
				spring.b(restPosition);
			}
		}
	}

	public int getThreshold() {
		return threshold;
	}

	private int getRestPosition() {
		return restPosition;
	}

	/**
	 * Requires an avatar to be set; with a null avatar this throws.
	 */
	public int getTopmostPosition() {
		return -avatar.getHeight();
	}

	@Override
	public boolean onDrag(float distance) {
		if (!autoScrolling) {
			scrollOffset += distance;
			getControlSpring().a(restPosition - scrollOffset);

			scrollingSubject.a(scrollOffset > 0);
		}
		return scrollOffset > 0 || autoScrolling;
	}

	@Override
	public void onRelease() {
		// Any non-zero offset left when the finger lifts snaps the wave back to the bottom.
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

	public f.d_2<Boolean> getScrollingSubject() {
		return scrollingSubject.e();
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
		// Stores the offset as the distance measured from the bottom edge.
		this.scrollOffset = getHeight() - scrollOffset;
	}

	public f.d_2<Integer> getRestDistanceSubject() {
		return pointSubject.e(p -> getRestPosition() - p.y);
	}

	public void startAutoScroll() {
		autoScrolling = true;
		scrollingSubject.a(false);
		autoScrollDirection = Direction.BOTTOM;
		for (f_2 spring : springSystem.c()) {
			spring.a(true);
			// Non-control springs start a further 15% of the height higher, so the wave edges lag
			// behind the centre as everything falls to rest.
			spring.a(getTopmostPosition() - (spring == getControlSpring() ? 0 : getMeasuredHeight() * .15f));
			spring.b(getRestPosition());
		}
	}

	public enum Direction {
		TOP, BOTTOM
	}
}
