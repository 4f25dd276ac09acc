/*
 * Converts camera frames through one byte layout: width*height luma bytes, then half-resolution
 * rows of interleaved V,U pairs. imageToBytes builds that layout from a YUV_420_888 Image,
 * rotateBytes turns it a quarter clockwise, and bytesToBitmap decodes it into an ARGB_8888 Bitmap.
 * One shared instance, reached through get or injection, carries the optional toaster, which stays
 * null until setIToaster runs.
 */
package com.pelmebex.imagepicker.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.media.Image
import javax.inject.Inject
import javax.inject.Singleton

/** The picker's image work; its messages go to the app's toaster. */
@Singleton
class ImageProcessor @Inject private constructor(val context: Context) {
    var toaster: IToaster? = null
        private set

    fun setIToaster(toaster: IToaster) {
        this.toaster = toaster
    }

    interface IToaster {
        fun showMessage(msg: String)

        fun showMessageRes(resId: Int)
    }

    /** A camera frame (YUV_420_888) as NV21 bytes, its chroma rows after its luma rows. */
    fun imageToBytes(image: Image, format: Int): ByteArray {
        val width = image.width
        val height = image.height
        // With ImageFormat.NV21, getBitsPerPixel gives 12, so a 640x480 frame needs 460800 bytes,
        // exactly what the two loops write for even sizes.
        val out = ByteArray(width * height * ImageFormat.getBitsPerPixel(format) / 8)
        val planes = image.planes
        val y = planes[0]
        for (row in 0 until height) {
            for (col in 0 until width) {
                // Indexing by rowStride and pixelStride skips row padding and steps over
                // interleaved chroma, so the planes need not be tightly packed.
                out[row * width + col] = y.buffer.get(row * y.rowStride + col * y.pixelStride)
            }
        }
        val u = planes[1]
        val v = planes[2]
        var pos = width * height
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                out[pos++] = v.buffer.get(row * v.rowStride + col * v.pixelStride)
                out[pos++] = u.buffer.get(row * u.rowStride + col * u.pixelStride)
            }
        }
        return out
    }

    /** NV21 bytes of a width x height frame turned a quarter clockwise (height x width). */
    fun rotateBytes(data: ByteArray, width: Int, height: Int): ByteArray {
        val out = ByteArray(data.size)
        var i = 0
        for (x in 0 until width) {
            for (y in height - 1 downTo 0) {
                // Each source column, read bottom to top, becomes one output row: for width 4 and
                // height 2 the output starts data[4], data[0], data[5], data[1].
                out[i++] = data[y * width + x]
            }
        }
        val frame = width * height
        for (x in 0 until width step 2) {
            for (y in height / 2 - 1 downTo 0) {
                out[i++] = data[frame + y * width + x]
                out[i++] = data[frame + y * width + x + 1]
            }
        }
        return out
    }

    /** NV21 bytes as a picture of width x height (full-range BT.601, as camera JPEGs use). */
    fun bytesToBitmap(data: ByteArray, width: Int, height: Int): Bitmap {
        val pixels = IntArray(width * height)
        val frame = width * height
        for (row in 0 until height) {
            for (col in 0 until width) {
                val y = data[row * width + col].toInt() and 0xff
                // One V,U pair serves a 2x2 block of pixels: for width 8, row 3 and col 5, V is
                // read at frame + 8 + 4 and U just after it.
                val chroma = frame + (row / 2) * width + (col / 2) * 2
                val v = (data[chroma].toInt() and 0xff) - 128
                val u = (data[chroma + 1].toInt() and 0xff) - 128
                // Results are clamped: y 200 with v 100 gives 340.2, which is stored as 255.
                val r = (y + 1.402 * v).toInt().coerceIn(0, 255)
                val g = (y - 0.344 * u - 0.714 * v).toInt().coerceIn(0, 255)
                val b = (y + 1.772 * u).toInt().coerceIn(0, 255)
                pixels[row * width + col] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        private var processor: ImageProcessor? = null

        /**
         * Synchronized, so concurrent first calls still build only one instance, made from the
         * application context.
         */
        @JvmStatic
        @Synchronized
        fun get(context: Context): ImageProcessor =
            processor ?: ImageProcessor(context.applicationContext).also { processor = it }
    }
}
