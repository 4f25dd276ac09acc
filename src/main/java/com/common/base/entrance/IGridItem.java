package com.common.base.entrance;

/** One entrance of an entrance grid: its icon, its text and the route it opens. */
public interface IGridItem {
    String getIcon();

    String getText();

    String getRoute();
}
