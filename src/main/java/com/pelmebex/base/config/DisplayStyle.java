package com.pelmebex.base.config;

/** Whether an item's picture is shown landscape or portrait. */
public enum DisplayStyle {
    HORIZONTAL,
    VERTICAL
}
