/* Stand-in for the swipe-menu list library's menu item: a background, an icon and a width in pixels. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private int iconRes;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Sets the background. */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** Sets the icon resource. */
    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    /** Sets the width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    Drawable getBackground() {
        return background;
    }

    int getIconRes() {
        return iconRes;
    }

    int getWidth() {
        return width;
    }
}
