package com.lorratia.hire.view.deletelistview;

/**
 * The menu revealed by swiping a list row, filled by a {@link SwipeMenuCreator}.
 */
public class SwipeMenu {
}
