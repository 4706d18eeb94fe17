/* Stand-in for the swipe-menu list library's menu creator: fills the menu of each row (see SwipeMenuListView). */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
