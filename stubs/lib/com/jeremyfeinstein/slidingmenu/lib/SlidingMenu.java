/*
 * Stand-in for the SlidingMenu library: a small working replacement. A FrameLayout holding a left
 * menu, a right (secondary) menu and the content above them. Showing a menu slides the content
 * aside and makes that menu visible; a tap on the content that is still in view shows the content
 * again. attachToActivity moves the activity's content view into it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    public static final int SLIDING_CONTENT = 1;

    /** Width of the content that stays in view while a menu shows. */
    private static final int OFFSET_DP = 60;

    private final FrameLayout leftFrame;
    private final FrameLayout rightFrame;
    private final FrameLayout contentFrame;
    private int mode = LEFT;
    /** LEFT or RIGHT while that menu shows, -1 while the content shows. */
    private int showing = -1;
    /** True from the touch that brought the content back until that touch ends. */
    private boolean swallowing;

    public SlidingMenu(Context context) {
        super(context);
        int offset = (int) (OFFSET_DP * context.getResources().getDisplayMetrics().density);
        leftFrame = new FrameLayout(context);
        LayoutParams leftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        leftParams.rightMargin = offset;
        addView(leftFrame, leftParams);
        rightFrame = new FrameLayout(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rightParams.leftMargin = offset;
        addView(rightFrame, rightParams);
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        apply();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMenu(int layoutRes) {
        leftFrame.removeAllViews();
        View.inflate(getContext(), layoutRes, leftFrame);
    }

    public void setSecondaryMenu(int layoutRes) {
        rightFrame.removeAllViews();
        View.inflate(getContext(), layoutRes, rightFrame);
    }

    /** Moves the activity's content view into this menu, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            contentFrame.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Toggles the left menu. */
    public void toggle() {
        show(showing == LEFT || mode == RIGHT ? -1 : LEFT);
    }

    /** Shows the right (secondary) menu. */
    public void showSecondaryMenu() {
        if (mode != LEFT) {
            show(RIGHT);
        }
    }

    public void showContent() {
        show(-1);
    }

    public boolean isMenuShowing() {
        return showing != -1;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == RIGHT;
    }

    /**
     * The change takes effect at once, with no slide animation and no opening by drag as in the
     * library.
     */
    private void show(int which) {
        showing = which;
        apply();
    }

    private void apply() {
        leftFrame.setVisibility(showing == LEFT ? VISIBLE : GONE);
        rightFrame.setVisibility(showing == RIGHT ? VISIBLE : GONE);
        int shift = Math.max(0, getWidth() - ((LayoutParams) leftFrame.getLayoutParams()).rightMargin);
        contentFrame.setTranslationX(showing == LEFT ? shift : showing == RIGHT ? -shift : 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a menu shows, a touch on the content still in view only brings the content back.
        if (showing != -1 && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX() - contentFrame.getTranslationX();
            if (x >= 0 && x < contentFrame.getWidth()) {
                showContent();
                swallowing = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swallowing) {
            int action = ev.getActionMasked();
            swallowing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
