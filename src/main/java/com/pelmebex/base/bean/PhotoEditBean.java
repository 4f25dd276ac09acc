package com.pelmebex.base.bean;

import android.graphics.Bitmap;
import android.graphics.Point;

/** One page of the scan editor as the background steps hand it to the screen: picture, corners, width. */
public class PhotoEditBean {
    public Bitmap bitmap;
    public Point[] points;
    public int bitmapWidth;
    public String sourcePath;
}
