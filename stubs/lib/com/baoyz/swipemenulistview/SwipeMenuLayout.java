/*
 * Stand-in for the swipe-menu list library's row layout: a FrameLayout holding a row's own view
 * above its menu. Sliding the row view left shows the menu items at the right edge; smoothCloseMenu() closes
 * the menu.
 */
package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class SwipeMenuLayout extends FrameLayout {
    private final SwipeMenuListView listView;
    private final SwipeMenu menu;
    private final LinearLayout menuView;
    private View contentView;
    private int position;
    private boolean open;

    SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuListView listView) {
        super(listView.getContext());
        this.listView = listView;
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            ImageView itemView = new ImageView(getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            itemView.setBackgroundDrawable(item.getBackground());
            if (item.getIconRes() != 0) {
                itemView.setImageResource(item.getIconRes());
            }
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeMenuLayout.this.listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(
                    item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        menuView.setVisibility(INVISIBLE);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.RIGHT));
        setContentView(contentView);
    }

    /** Closes the menu. */
    public void smoothCloseMenu() {
        // Puts the row back at once, with no animation, unlike the library, which scrolls the row
        // closed.
        slide(0);
        open = false;
        listView.menuClosed(this);
    }

    /** Opens the menu, as a full swipe does. */
    public void openMenu() {
        slide(-menuWidth());
        open = true;
        listView.menuOpened(this);
    }

    public boolean isOpen() {
        return open;
    }

    /** Moves the row view to offset (0 closed, -menu width fully open). */
    void slide(float offset) {
        offset = Math.max(-menuWidth(), Math.min(0, offset));
        contentView.setTranslationX(offset);
        menuView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    float offset() {
        return contentView.getTranslationX();
    }

    int menuWidth() {
        int width = menuView.getWidth();
        if (width == 0) {
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
        }
        return width;
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view == contentView) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                params != null ? params.height : LayoutParams.WRAP_CONTENT));
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
