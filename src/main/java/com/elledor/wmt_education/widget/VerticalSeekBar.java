/*
 * Lets the stock SeekBar lay out and draw a horizontal bar with width and height swapped, then
 * rotates the canvas so the bar stands upright. onTouchEvent replaces the stock drag handling and
 * maps the touch's y position to progress itself, reporting start, change and stop to its own
 * listener.
 */
package com.elledor.wmt_education.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned 270°: the bottom is 0 and the top is max. Only a drag calls the listener's
 * onProgressChanged (fromUser true); setProgress does not, so a listener may call it back safely.
 */
public class VerticalSeekBar extends SeekBar {

	public interface VerticalSeekBarListener {
		void onStartTrackingTouch(VerticalSeekBar verticalSeekBar);

		void onStopTrackingTouch(VerticalSeekBar verticalSeekBar);

		void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser);
	}

	private VerticalSeekBarListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(VerticalSeekBarListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Swapped so the stock bar sizes its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// A 40x300 slot is measured as a bar 300 wide and 40 tall, then reported back as 40x300.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// The -90 turn puts the drawing above the view; shifting by the height brings it back,
		// with its start at the bottom.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed by onSizeChanged with width and height swapped.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// A disabled bar consumes nothing, so parent views may take the touch.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		// super.onTouchEvent is never called, so the stock drag logic stays out.
		return true;
	}

	private void trackTouch(MotionEvent event) {
		// Rotated, the track's left and right padding lie at the bottom and the top.
		int length = getHeight() - getPaddingLeft() - getPaddingRight();
		if (length <= 0) {
			// Zero or negative before layout or with oversized padding; the touch is then ignored.
			return;
		}
		// A height of 300 with padding 20 at each end gives length 260; a touch at y 150 is 130
		// from the bottom, so a max of 100 yields 50.
		float fromBottom = Math.max(0, Math.min(length, getHeight() - getPaddingLeft() - event.getY()));
		int progress = Math.round(getMax() * fromBottom / length);
		setProgress(progress);
		if (listener != null) {
			listener.onProgressChanged(this, progress, true);
		}
	}
}
