package com.ecloud.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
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
public class PullToZoomExpandableListViewEx extends PullToZoomBase<ExpandableListView> implements AbsListView.OnScrollListener {

    /**
     * Log tag shared by every log call in this class, including those in ScalingRunnable.
     */
    private static final String TAG = PullToZoomExpandableListViewEx.class.getSimpleName();

    // Animates the zoomed header back to its normal height
    class ScalingRunnable implements Runnable {
        /**
         * Starts true so run() does nothing until startAnimation clears it. abortAnimation sets it
         * back to true, which stops the next frame.
         */
        protected boolean mIsFinished = true;
        protected long mDuration;
        protected float mScale;
        protected long mStartTime;

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        public void run() {
            if ((mZoomView != null) && (!mIsFinished) && (mScale > 1.0D)) {
                // Fraction of the duration elapsed, measured in thread time. For example, 100 ms
                // into a 200 ms run gives 0.5.
                float f1 =
                        ((float) SystemClock.currentThreadTimeMillis() - (float) mStartTime)
                                / (float) mDuration;
                // Eases the scale from the start value mScale down to 1.0. For example, mScale = 1.5 with an
                // interpolation of 0.5 gives 1.5 - 0.5 * 0.5 = 1.25.
                float f2 =
                        mScale - ((-1.0F + mScale)
                                * sInterpolator.getInterpolation(f1));
                ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
                Log.d(TAG, "ScalingRunnable --> f2 = " + f2);
                // Re-posts itself for the next frame while the scale is above 1. Once it reaches 1
                // the loop ends by setting mIsFinished.
                if (f2 > 1.0F) {
                    layoutParams.height = ((int) (f2 * mHeaderHeight));
                    mHeaderContainer.setLayoutParams(layoutParams);
                    PullToZoomExpandableListViewEx.this.post(this);
                    return;
                }
                mIsFinished = true;
            }
        }

        /**
         * Starting scale is the container's current bottom over mHeaderHeight. For example, bottom
         * 300 with mHeaderHeight 200 gives 1.5. Nothing happens when mZoomView is null.
         */
        public void startAnimation(long duration) {
            if (mZoomView != null) {
                mStartTime = SystemClock.currentThreadTimeMillis();
                mDuration = duration;
                mScale = ((float) mHeaderContainer.getBottom() / mHeaderHeight);
                mIsFinished = false;
                PullToZoomExpandableListViewEx.this.post(this);
            }
        }

        public void abortAnimation() {
            mIsFinished = true;
        }
    }

    private static final Interpolator sInterpolator = new DecelerateInterpolator(2.5F);

    /**
     * Header container that holds the views passed to setZoomView and setHeaderView, attached to
     * the list as a header.
     */
    private FrameLayout mHeaderContainer;

    // 这个变量用于记录 mZoomView（缩放视图）和 mHeaderView（头部视图）总共的高度
    // mZoomView 和 mHeaderView 由用户自定义
    private int mHeaderHeight;
    /**
     * Runnable that shrinks mHeaderContainer back toward height mHeaderHeight.
     */
    private ScalingRunnable mScalingRunnable;

    public PullToZoomExpandableListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomExpandableListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootView.setOnScrollListener(this);
        mScalingRunnable = new ScalingRunnable();
    }

    @Override
    public void setHideHeader(boolean hidden) {
        // Acts only on a real change, so the header is never removed or re-added twice.
        if (hidden != isHideHeader()) {
            super.setHideHeader(hidden);
            if (hidden) {
                removeHeaderView();
            } else {
                updateHeaderView();
            }
        }
    }

    public ExpandableListView getPullRootView() {
        return mRootView;
    }

    @Override
    public void setHeaderView(View view) {
        if (view != null) {
            mHeaderView = view;
            updateHeaderView();
        }
    }

    @Override
    public void setZoomView(View view) {
        if (view != null) {
            mZoomView = view;
            updateHeaderView();
        }
    }

    private void removeHeaderView() {
        // remove the header container from the list if it exists
        if (mHeaderContainer != null) {
            mRootView.removeHeaderView(mHeaderContainer);
        }
    }

    /**
     * Rebuilds the header container. The view given to setZoomView goes in first, so the view
     * given to setHeaderView draws above it.
     */
    private void updateHeaderView() {
        if (mHeaderContainer != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                mRootView.removeHeaderView(mHeaderContainer);
            }
            mHeaderContainer.removeAllViews();
            if (mZoomView != null) {
                mHeaderContainer.addView(mZoomView);
            }
            if (mHeaderView != null) {
                mHeaderContainer.addView(mHeaderView);
            }
            // getHeight() is 0 before the first layout; onLayout fills mHeaderHeight in later in
            // that case.
            mHeaderHeight = mHeaderContainer.getHeight();
            mRootView.addHeaderView(mHeaderContainer);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mRootView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRootView.setOnItemClickListener(listener);
    }

    @Override
    protected ExpandableListView createRootView(Context context, AttributeSet attrs) {
        ExpandableListView view = new ExpandableListView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }

    @Override
    protected void smoothScrollToTop() {
        Log.d(TAG, "smoothScrollToTop --> ");
        // Shrinks the header back over 200 ms.
        mScalingRunnable.startAnimation(200L);
    }

    /**
     * Header height is mHeaderHeight plus the absolute pull distance. For example, a pull of -80
     * with mHeaderHeight 200 gives 280.
     */
    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        Log.d(TAG, "pullHeaderToZoom --> newScrollValue = " + newScrollValue);
        Log.d(TAG, "pullHeaderToZoom --> mHeaderHeight = " + mHeaderHeight);
        // Stops a running shrink animation so it cannot overwrite the height set here.
        if ((mScalingRunnable != null) && (!mScalingRunnable.isFinished())) {
            mScalingRunnable.abortAnimation();
        }
        ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
        layoutParams.height = (Math.abs(newScrollValue) + mHeaderHeight);
        mHeaderContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    /**
     * True when there is no adapter or it is empty. Otherwise true only when the first visible
     * position is 0 or 1 and the first child's top is not above the list's top.
     */
    private boolean isFirstItemVisible() {
        boolean result = true;
        Adapter adapter = mRootView.getAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            if (mRootView.getFirstVisiblePosition() <= 1) {
                View itemView = mRootView.getChildAt(0);
                if (itemView != null) {
                    result = itemView.getTop() >= mRootView.getTop();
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
     * Builds the container. On API 11 and below, mZoomView is not added and the container is not
     * attached here.
     */
    @Override
    public void handleStyledAttributes(TypedArray typedArray) {
        mHeaderContainer = new FrameLayout(getContext());
        if (mZoomView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mHeaderContainer.addView(mZoomView);
        }
        if (mHeaderView != null) {
            mHeaderContainer.addView(mHeaderView);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mRootView.addHeaderView(mHeaderContainer);
        }
    }

    /**
     * Fixes the header size and records the height as mHeaderHeight, the base that scales are
     * measured against.
     */
    public void setHeaderViewSize(int width, int height) {
        if (mHeaderContainer != null) {
            ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
            if (layoutParams == null) {
                // Header views inside an AbsListView take AbsListView.LayoutParams.
                layoutParams = new AbsListView.LayoutParams(width, height);
            }
            layoutParams.width = width;
            layoutParams.height = height;
            mHeaderContainer.setLayoutParams(layoutParams);
            mHeaderHeight = height;
        }
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        if (mHeaderContainer != null) {
            mHeaderHeight = params.height;
            mHeaderContainer.setLayoutParams(params);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(TAG, "onLayout --> ");
        // mHeaderHeight is read from layout only when nothing has set it yet, so sizes from
        // setHeaderViewSize or setHeaderLayoutParams are kept.
        if ((mHeaderHeight == 0) && (mHeaderContainer != null)) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "onScrollStateChanged --> ");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((mZoomView != null) && (!isHideHeader()) && (isPullToZoomEnabled())) {
            // How far the header's bottom has moved above its resting height. For example,
            // mHeaderHeight 200 with bottom 120 gives 80; scrollTo(0, -52) then moves the content
            // down 52 px, so it moves up only 28 px, which is 35% of the list's speed.
            float f = (mHeaderHeight - mHeaderContainer.getBottom());
            Log.d(TAG, "onScroll --> f = " + f);
            if (isParallax()) {
                if ((f > 0.0F) && (f < mHeaderHeight)) {
                    mHeaderContainer.scrollTo(0, -(int) (f * 0.65D));
                } else if (mHeaderContainer.getScrollY() != 0) {
                    mHeaderContainer.scrollTo(0, 0);
                }
            }
        }
    }

}
