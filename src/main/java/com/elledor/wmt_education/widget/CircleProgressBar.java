/*
 * Draws a grey full ring, a coloured arc for progress, and a play or pause icon, all fitted to the
 * largest centred square of the view. The owner drives it: setProgress clamps and redraws,
 * showRunning and showPaused only switch the icon, and reset does both; taps go to whatever click
 * listener the owner sets.
 */
package com.elledor.wmt_education.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round button with a progress ring: a triangle when idle or paused (tap to start or resume), two
 * bars while running (tap to pause). Progress is 0-100 and fills the ring clockwise from the top.
 */
public class CircleProgressBar extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Path path = new Path();

	private int progress;
	private boolean running;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Three density-independent pixels, for example 6 px at density 2.
		float stroke = 3 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(0xff2cb9a4);
		iconPaint.setStyle(Paint.Style.FILL);
		iconPaint.setColor(0xff2cb9a4);
		setClickable(true);
	}

	public void reset() {
		running = false;
		progress = 0;
		invalidate();
	}

	public void showRunning() {
		running = true;
		invalidate();
	}

	public void showPaused() {
		running = false;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke keeps the ring inside the square. A 100x60 view gives size
		// 60, left 20 and top 0.
		float half = ringPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawOval(oval, ringPaint);
		// A start angle of -90 is twelve o'clock, and positive sweeps run clockwise; progress 25
		// sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);

		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Icon half-height: size 60 gives r 12, which makes a 24 px tall icon.
		float r = size / 5;
		if (running) {
			// Each bar is 2r/3 wide, with a 2r/3 gap between the two.
			canvas.drawRect(cx - r, cy - r, cx - r / 3, cy + r, iconPaint);
			canvas.drawRect(cx + r / 3, cy - r, cx + r, cy + r, iconPaint);
		} else {
			path.reset();
			// A right-pointing triangle running from cx-2r/3 to cx+r.
			path.moveTo(cx - r * 2 / 3, cy - r);
			path.lineTo(cx + r, cy);
			path.lineTo(cx - r * 2 / 3, cy + r);
			path.close();
			canvas.drawPath(path, iconPaint);
		}
	}
}
