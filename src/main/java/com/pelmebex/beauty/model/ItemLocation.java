package com.pelmebex.beauty.model;

/** Where a photo sits on a collage page, in the page's pixels. */
public class ItemLocation {
    public final float width;
    public final float height;
    public final float left;
    public final float top;

    public ItemLocation(float width, float height, float left, float top) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
    }
}
