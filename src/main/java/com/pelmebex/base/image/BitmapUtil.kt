package com.pelmebex.base.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

/** Scaling, turning and loading of the photos for print. */
object BitmapUtil {
    /**
     * The bitmap scaled to the width and height: with cover, just large enough to cover both (so a
     * centred crop of that size fits); without, just small enough to fit inside both.
     */
    @JvmStatic
    fun scale(bitmap: Bitmap, width: Float, height: Float, cover: Boolean): Bitmap {
        val sx = width / bitmap.width
        val sy = height / bitmap.height
        val s = if (cover) maxOf(sx, sy) else minOf(sx, sy)
        val w = Math.max(1, Math.round(bitmap.width * s))
        val h = Math.max(1, Math.round(bitmap.height * s))
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }

    /** The bitmap turned clockwise by the degrees. */
    @JvmStatic
    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** A page picture for the PDF export (type 1 for Documents, 2 for sharing): the file as it is. */
    @JvmStatic
    fun loadPdfBitmap(path: String?, type: Int): Bitmap = lib.shared.utils.image.BitmapLoader.getDefault().load(path)!!

    /** The bitmap scaled by the ratio on both sides. */
    @JvmStatic
    fun scale(bitmap: Bitmap, ratio: Float): Bitmap =
        Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.width * ratio)), Math.max(1, Math.round(bitmap.height * ratio)), true)

    /** The picture at the path read every n-th pixel, n the largest power of two that keeps it at least width x height. */
    @JvmStatic
    fun decodeSampledBitmap(path: String, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
