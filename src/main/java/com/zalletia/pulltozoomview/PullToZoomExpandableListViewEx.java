package com.zalletia.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Expandable list view whose header can be pulled to zoom.
 */
public class PullToZoomExpandableListViewEx extends PullToZoomBase implements AbsListView.OnScrollListener {

    /**
     * Log tag shared by every log call in this class, including those in a_2.
     */
    private static final String f = PullToZoomExpandableListViewEx.class.getSimpleName();

    // Animates the zoomed header back to its normal height
    class a_2 implements Runnable {
        /**
         * Starts true so run() does nothing until a(long) clears it. a() sets it back to true,
         * which stops the next frame.
         */
        protected boolean b = true;
        protected long a;
        protected float c;
        protected long d;

        public boolean b() {
            return b;
        }

        @Override
        public void run() {
            if ((PullToZoomExpandableListViewEx.this.c != null) && (!b) && (this.c > 1.0D)) {
                // Fraction of the duration elapsed, measured in thread time. For example, 100 ms
                // into a 200 ms run gives 0.5.
                float f1 =
                        ((float) SystemClock.currentThreadTimeMillis() - (float) d)
                                / (float) a;
                // Eases the scale from the start value c down to 1.0. For example, c = 1.5 with an
                // interpolation of 0.5 gives 1.5 - 0.5 * 0.5 = 1.25.
                float f2 =
                        this.c - ((-1.0F + this.c)
                                * PullToZoomExpandableListViewEx.j.getInterpolation(f1));
                ViewGroup.LayoutParams layoutParams = g.getLayoutParams();
                Log.d(PullToZoomExpandableListViewEx.f, "ScalingRunnable --> f2 = " + f2);
                // Re-posts itself for the next frame while the scale is above 1. Once it reaches 1
                // the loop ends by setting b.
                if (f2 > 1.0F) {
                    layoutParams.height = ((int) (f2 * h));
                    g.setLayoutParams(layoutParams);
                    PullToZoomExpandableListViewEx.this.post(this);
                    return;
                }
                b = true;
            }
        }

        /**
         * Starting scale is the container's current bottom over h. For example, bottom 300 with h
         * 200 gives 1.5. Nothing happens when c is null.
         */
        public void a(long duration) {
            if (PullToZoomExpandableListViewEx.this.c != null) {
                d = SystemClock.currentThreadTimeMillis();
                a = duration;
                c = ((float) g.getBottom() / h);
                b = false;
                PullToZoomExpandableListViewEx.this.post(this);
            }
        }

        public void a() {
            b = true;
        }
    }

    private static final Interpolator j = new b_2();

    /**
     * Header container that holds the views passed to b(View) and a(View), attached to the list as
     * a header.
     */
    private FrameLayout g;

    // 这个变量用于记录 c（缩放视图）和 b（头部视图）总共的高度
    // c 和 b 由用户自定义
    private int h;
    /**
     * Runnable that shrinks g back toward height h.
     */
    private PullToZoomExpandableListViewEx.a_2 i;

    public PullToZoomExpandableListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomExpandableListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((ExpandableListView) a).setOnScrollListener(this);
        i = new PullToZoomExpandableListViewEx.a_2();
    }

    @Override
    public void c(boolean hidden) {
        // Acts only on a real change, so the header is never removed or re-added twice.
        if (hidden != g()) {
            super.c(hidden);
            if (hidden) {
                m();
            } else {
                n();
            }
        }
    }

    public ExpandableListView j() {
        return ((ExpandableListView) a);
    }

    @Override
    public void a(View view) {
        if (view != null) {
            b = view;
            n();
        }
    }

    @Override
    public void b(View view) {
        if (view != null) {
            c = view;
            n();
        }
    }

    private void m() {
        // remove the header container from the list if it exists
        if (g != null) {
            ((ExpandableListView) a).removeHeaderView(g);
        }
    }

    /**
     * Rebuilds the header container. The view given to b(View) goes in first, so the view given to
     * a(View) draws above it.
     */
    private void n() {
        if (g != null) {
            if (Build.VERSION.SDK_INT > 11) {
                ((ExpandableListView) a).removeHeaderView(g);
            }
            g.removeAllViews();
            if (c != null) {
                g.addView(c);
            }
            if (b != null) {
                g.addView(b);
            }
            // getHeight() is 0 before the first layout; onLayout fills h in later in that case.
            h = g.getHeight();
            ((ExpandableListView) a).addHeaderView(g);
        }
    }

    public void a(ListAdapter adapter) {
        ((ExpandableListView) a).setAdapter(adapter);
    }

    public void a(AdapterView.OnItemClickListener listener) {
        ((ExpandableListView) a).setOnItemClickListener(listener);
    }

    protected ExpandableListView b(Context context, AttributeSet attrs) {
        ExpandableListView view = new ExpandableListView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }

    @Override
    protected View a(Context context, AttributeSet attrs) {
        return b(context, attrs);
    }

    @Override
    protected void h() {
        Log.d(f, "smoothScrollToTop --> ");
        // Shrinks the header back over 200 ms.
        i.a(200L);
    }

    /**
     * Header height is h plus the absolute pull distance. For example, a pull of -80 with h 200
     * gives 280.
     */
    @Override
    protected void a(int newScrollValue) {
        Log.d(f, "pullHeaderToZoom --> newScrollValue = " + newScrollValue);
        Log.d(f, "pullHeaderToZoom --> mHeaderHeight = " + h);
        // Stops a running shrink animation so it cannot overwrite the height set here.
        if ((this.i != null) && (!this.i.b())) {
            this.i.a();
        }
        ViewGroup.LayoutParams layoutParams = g.getLayoutParams();
        layoutParams.height = (Math.abs(newScrollValue) + h);
        g.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean i() {
        return o();
    }

    /**
     * True when there is no adapter or it is empty. Otherwise true only when the first visible
     * position is 0 or 1 and the first child's top is not above the list's top.
     */
    private boolean o() {
        boolean result = true;
        Adapter adapter = ((ExpandableListView) a).getAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            if (((ExpandableListView) a).getFirstVisiblePosition() <= 1) {
                View itemView = ((ExpandableListView) a).getChildAt(0);
                if (itemView != null) {
                    result = itemView.getTop() >= ((ExpandableListView) a).getTop();
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Builds the container. On API 11 and below, c is not added and the container is not attached
     * here.
     */
    @Override
    public void a(TypedArray typedArray) {
        g = new FrameLayout(getContext());
        if (c != null && Build.VERSION.SDK_INT > 11) {
            g.addView(c);
        }
        if (b != null) {
            g.addView(b);
        }
        if (Build.VERSION.SDK_INT > 11) {
            ((ExpandableListView) a).addHeaderView(g);
        }
    }

    /**
     * Fixes the header size and records the height as h, the base that scales are measured
     * against.
     */
    public void a(int width, int height) {
        if (g != null) {
            ViewGroup.LayoutParams layoutParams = g.getLayoutParams();
            if (layoutParams == null) {
                // Header views inside an AbsListView take AbsListView.LayoutParams.
                layoutParams = new AbsListView.LayoutParams(width, height);
            }
            layoutParams.width = width;
            layoutParams.height = height;
            g.setLayoutParams(layoutParams);
            h = height;
        }
    }

    public void a(AbsListView.LayoutParams params) {
        if (g != null) {
            h = params.height;
            g.setLayoutParams(params);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(f, "onLayout --> ");
        // h is read from layout only when nothing has set it yet, so sizes from a(int, int) or
        // a(LayoutParams) are kept.
        if ((h == 0) && (g != null)) {
            h = g.getHeight();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(f, "onScrollStateChanged --> ");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((c != null) && (!g()) && (d())) {
            // How far the header's bottom has moved above its resting height. For example, h 200
            // with bottom 120 gives 80; scrollTo(0, -52) then moves the content down 52 px, so it
            // moves up only 28 px, which is 35% of the list's speed.
            float f = (this.h - this.g.getBottom());
            Log.d(PullToZoomExpandableListViewEx.f, "onScroll --> f = " + f);
            if (f()) {
                if ((f > 0.0F) && (f < this.h)) {
                    this.g.scrollTo(0, -(int) (f * 0.65D));
                } else if (this.g.getScrollY() != 0) {
                    this.g.scrollTo(0, 0);
                }
            }
        }
    }

}
