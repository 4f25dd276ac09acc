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
}
