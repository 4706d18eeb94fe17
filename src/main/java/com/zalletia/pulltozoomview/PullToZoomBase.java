package com.zalletia.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.elledor.wmt_education.R;

/**
 * Holds a scrolling root view (a) with a header (b) over a zoom view (c). At the top of the root
 * (i() true), a downward drag is taken from the root and passed as a(int) (a negative distance,
 * half the finger's travel); lifting the finger calls h() to shrink the header back.
 */
public abstract class PullToZoomBase extends LinearLayout {

    private static final float FRICTION = 2.0F;

    /** The root scrolling view, made by a(Context, AttributeSet). */
    protected View a;
    /** The header view. */
    protected View b;
    /** The zoom view. */
    protected View c;

    private boolean zoomEnabled = true;
    private boolean parallax = true;
    private boolean hideHeader;

    private final int touchSlop;
    private boolean beingDragged;
    private float lastMotionX;
    private float lastMotionY;
    private float initialMotionY;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        a = a(context, attrs);
        // The subclass builds its header container in a(TypedArray) from the b and c set here.
        LayoutInflater inflater = LayoutInflater.from(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
        int zoomViewResId = typedArray.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
        if (zoomViewResId > 0) {
            c = inflater.inflate(zoomViewResId, null, false);
        }
        int headerViewResId = typedArray.getResourceId(R.styleable.PullToZoomView_headerView, 0);
        if (headerViewResId > 0) {
            b = inflater.inflate(headerViewResId, null, false);
        }
        parallax = typedArray.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
        a(typedArray);
        typedArray.recycle();
        addView(a, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Sets the header view. */
    public abstract void a(View headerView);

    /** Sets the zoom view. */
    public abstract void b(View zoomView);

    /** Makes the root scrolling view. */
    protected abstract View a(Context context, AttributeSet attrs);

    /** Shrinks the zoomed header back to its normal height. */
    protected abstract void h();

    /** Enlarges the header by the pull distance (negative while pulling down). */
    protected abstract void a(int newScrollValue);

    /** Whether the root is at its top, so a downward drag zooms. */
    protected abstract boolean i();

    /** Builds the views from the PullToZoomView attributes. */
    public abstract void a(TypedArray typedArray);

    public void c(boolean hideHeader) {
        this.hideHeader = hideHeader;
    }

    /** Whether the header is hidden. */
    public boolean g() {
        return hideHeader;
    }

    /** Whether pulling zooms. */
    public boolean d() {
        return zoomEnabled;
    }

    /** Whether the header moves slower than the list (parallax). */
    public boolean f() {
        return parallax;
    }

    public void a(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void b(boolean parallax) {
        this.parallax = parallax;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!d() || g()) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (i()) {
                lastMotionY = initialMotionY = event.getY();
                lastMotionX = event.getX();
                beingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (i()) {
                float dy = event.getY() - lastMotionY;
                float dx = event.getX() - lastMotionX;
                // Only a mainly vertical, downward move beyond the touch slop starts a zoom.
                if (dy > touchSlop && dy > Math.abs(dx)) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    beingDragged = true;
                }
            }
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!d() || g()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (i()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    a(Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    h();
                    return true;
                }
                break;
        }
        return false;
    }
}
