package com.pelmebex.base.config;

/**
 * How a floor lays out its items. Callers test the first ordinals (0 and 1 list vertically, 2 is a
 * two-column grid), so the order is kept.
 */
public enum ItemStyle {
    VERTICAL,
    LINE,
    HORIZONTAL,
    LIST,
    ONE,
    ROW,
    ROW_IMAGE,
    GRID_TWO,
    LINE_ONE,
    LINE_TWO,
    LINE_THREE,
    HOME_KIND_1V1,
    HOME_KIND_1V2,
    HOME_KIND_2V2
}
