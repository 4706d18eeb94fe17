/*
 * Stand-in for the swipe-menu list library's list: a small working replacement. The app's
 * pull-to-refresh list whose rows each sit in a SwipeMenuLayout with a menu made by the SwipeMenuCreator.
 * A horizontal swipe left on a row shows its menu items; a tap on an item calls the
 * OnMenuItemClickListener (the menu closes again when the listener returns false). One menu is
 * open at a time; a touch elsewhere closes it.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.elledor.wmt_education.widget.MyCustomListView;

/**
 * Extends the app's MyCustomListView, whereas the library's SwipeMenuListView extends ListView
 * directly.
 */
public class SwipeMenuListView extends MyCustomListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private SwipeMenuLayout opened;
    /** The row under the current touch, if it has a menu. */
    private SwipeMenuLayout touched;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean swiping;
    /** True for a touch that only closed the open menu. */
    private boolean swallowing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** The row layout whose menu is open, or null. */
    public SwipeMenuLayout getOpenedMenuLayout() {
        return opened;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null || adapter instanceof SwipeMenuAdapter
                ? adapter : new SwipeMenuAdapter(this, adapter));
    }

    void menuOpened(SwipeMenuLayout layout) {
        if (opened != null && opened != layout) {
            opened.smoothCloseMenu();
        }
        opened = layout;
    }

    void menuClosed(SwipeMenuLayout layout) {
        if (opened == layout) {
            opened = null;
        }
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        opened = layout;
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        if (!keepOpen) {
            layout.smoothCloseMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touched = rowAt(ev.getX(), ev.getY());
            if (opened != null && opened != touched) {
                opened.smoothCloseMenu();
                swallowing = true;
                return true;
            }
            swallowing = false;
            startOffset = touched != null ? touched.offset() : 0;
        } else if (swallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowing = false;
            }
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (!swiping && touched != null && Math.abs(dx) > touchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                // The list and the row stop treating this touch as a tap or a scroll.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (swiping) {
                touched.slide(startOffset + dx);
                return true;
            }
        } else if (swiping && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            swiping = false;
            if (touched.offset() < -touched.menuWidth() / 2f) {
                touched.openMenu();
            } else {
                touched.smoothCloseMenu();
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        return row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
    }
}
