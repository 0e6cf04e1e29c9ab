package com.lorratia.hire.view.deletelistview;

/**
 * This class is responsible for creating context menu items by placing them on
 * a {@link com.lorratia.hire.view.deletelistview.SwipeMenu}<br>
 * <br>
 * Different item view type can have different menu items, this depends on the
 * implementation of {@link #create(SwipeMenu)}
 */
public interface SwipeMenuCreator {

    /**
     * Implementations add their items to the given menu; nothing is returned.
     */
    void create(SwipeMenu menu);

}
