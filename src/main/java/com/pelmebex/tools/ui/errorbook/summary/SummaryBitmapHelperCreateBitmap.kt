/*
 * Loads a bitmap from a path and, unless it is wider than 1554 pixels, passes it to
 * BitmapUtils.scaleBitmap with a factor picked from its width.
 */
package com.pelmebex.tools.ui.errorbook.summary

import android.graphics.Bitmap

import com.pelmebex.image.utils.BitmapUtils

fun createBitmap(path: String): Bitmap {

    val bitmap = BitmapUtils.loadBitmap(
        path,
        1
    )

    val width = bitmap.width
    // A width of 1000 falls in 801..1280, giving 1.5f.
    val size = when (width) {
        in 0..800 -> {
            2f
        }

        in 801..1280 -> {
            1.5f
        }

        in 1281..1554 -> {
            1.25f
        }

        else -> {
            1f
        }
    }
    return if (size == 1f) bitmap else BitmapUtils.scaleBitmap(
        bitmap,
        size
    )

}
