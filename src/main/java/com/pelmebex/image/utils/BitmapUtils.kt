package com.pelmebex.image.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Bitmap decoding helpers. */
object BitmapUtils {
    /** Decodes a drawable resource, shrunk by [sampleSize] (1 keeps its size). */
    @JvmStatic
    fun decodeResource(res: Resources, id: Int, sampleSize: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeResource(res, id, options)
    }

    /** Decodes the picture file, shrunk by [sampleSize] (1 keeps its size); an unreadable file throws. */
    @JvmStatic
    fun decodeFile(path: String, sampleSize: Int): Bitmap =
        lib.shared.utils.image.BitmapLoader.getDefault().decodeFile(path, sampleSize)
            ?: throw IllegalArgumentException("not a picture: $path")

    @JvmStatic
    fun loadBitmap(path: String, sampleSize: Int): Bitmap = decodeFile(path, sampleSize)

    /** The picture turned clockwise by the degrees. */
    @JvmStatic
    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, android.graphics.Matrix().apply { postRotate(degrees) }, true)

    /** The picture scaled by the factor (at least one pixel each way). */
    @JvmStatic
    fun scale(bitmap: Bitmap, factor: Float): Bitmap = Bitmap.createScaledBitmap(
        bitmap, (bitmap.width * factor).toInt().coerceAtLeast(1), (bitmap.height * factor).toInt().coerceAtLeast(1), true
    )

    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, factor: Float): Bitmap = scale(bitmap, factor)
}
