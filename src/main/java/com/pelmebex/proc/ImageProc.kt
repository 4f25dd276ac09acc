/*
 * Processes pictures with the platform graphics classes only. scan finds the document's bounding
 * box by comparing sampled pixels with the average border colour. crop takes corners in that same
 * order and straightens them into an upright bitmap by a perspective matrix. cvtGray and
 * textEnhance pass a colour matrix to one shared drawing helper.
 */
package com.pelmebex.proc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point

/** The app's image processing; the detector is prepared once at start-up. */
object ImageProc {
    @Volatile
    var detectorContext: Context? = null
        private set

    @JvmStatic
    fun buildImageDetector(context: Context) {
        // Keeps the application context, so no activity is held by this object.
        detectorContext = context.applicationContext
    }

    /**
     * The four corners (left top, right top, right bottom, left bottom) of the document on the
     * picture: the bounds of what differs from the picture's border colour, or the whole picture
     * when nothing does.
     */
    @JvmStatic
    fun scan(bitmap: Bitmap): Array<Point> {
        val w = bitmap.width
        val h = bitmap.height
        // Samples about 200 points across the shorter side: 1000 by 3000 gives step 5, and
        // anything under 400 px samples every pixel.
        val step = Math.max(1, Math.min(w, h) / 200)
        val background = borderColor(bitmap, step)
        var left = w
        var top = h
        var right = -1
        var bottom = -1
        var y = 0
        while (y < h) {
            var x = 0
            while (x < w) {
                // A pixel counts as document when its RGB difference from the border colour
                // exceeds 60, e.g. 25 per channel.
                if (distance(bitmap.getPixel(x, y), background) > 60) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
                x += step
            }
            y += step
        }
        // No sample differed, as on a uniform picture, so the whole picture is returned.
        if (right < left || bottom < top) {
            left = 0; top = 0; right = w - 1; bottom = h - 1
        }
        return arrayOf(Point(left, top), Point(right, top), Point(right, bottom), Point(left, bottom))
    }

    /** The quadrilateral of the corners, straightened into a rectangle as wide and high as its longer sides. */
    @JvmStatic
    fun crop(bitmap: Bitmap, points: Array<Point>): Bitmap {
        val (lt, rt, rb, lb) = points
        // Each side takes the longer of its two opposite edges, at least 1 px, so a slanted
        // quadrilateral is not shrunk.
        val width = Math.max(length(lt, rt), length(lb, rb)).coerceAtLeast(1.0).toInt()
        val height = Math.max(length(lt, lb), length(rt, rb)).coerceAtLeast(1.0).toInt()
        val src = floatArrayOf(
            lt.x.toFloat(), lt.y.toFloat(), rt.x.toFloat(), rt.y.toFloat(),
            rb.x.toFloat(), rb.y.toFloat(), lb.x.toFloat(), lb.y.toFloat()
        )
        val dst = floatArrayOf(0f, 0f, width.toFloat(), 0f, width.toFloat(), height.toFloat(), 0f, height.toFloat())
        val matrix = Matrix()
        // Maps the four corners onto the output's corners in the same order, a perspective
        // transform.
        matrix.setPolyToPoly(src, 0, dst, 0, 4)
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return out
    }

    /** The picture in grey. */
    @JvmStatic
    fun cvtGray(bitmap: Bitmap): Bitmap = filtered(bitmap, ColorMatrix().apply { setSaturation(0f) })

    /** The picture in grey with the contrast raised, so that text stands out of the paper. */
    @JvmStatic
    fun textEnhance(bitmap: Bitmap): Bitmap {
        val contrast = 1.8f
        // Around grey 128, contrast 1.8 needs a shift of -102.4; the added 30 makes it -72.4, so
        // 128 becomes 158: paper lightens while dark text darkens.
        val shift = 128 * (1 - contrast) + 30
        val matrix = ColorMatrix().apply { setSaturation(0f) }
        matrix.postConcat(ColorMatrix(floatArrayOf(
            contrast, 0f, 0f, 0f, shift,
            0f, contrast, 0f, 0f, shift,
            0f, 0f, contrast, 0f, shift,
            0f, 0f, 0f, 1f, 0f
        )))
        return filtered(bitmap, matrix)
    }

    private fun filtered(bitmap: Bitmap, matrix: ColorMatrix): Bitmap {
        // Draws into a new ARGB_8888 bitmap of the same size, leaving the input as it is.
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) }
        Canvas(out).drawBitmap(bitmap, 0f, 0f, paint)
        return out
    }

    private fun borderColor(bitmap: Bitmap, step: Int): Int {
        var r = 0L
        var g = 0L
        var b = 0L
        var n = 0L
        val w = bitmap.width
        val h = bitmap.height
        var x = 0
        while (x < w) {
            // Top and bottom rows are sampled every step along x, then left and right columns
            // every step along y, so (0, 0) is counted twice.
            for (y in intArrayOf(0, h - 1)) {
                val c = bitmap.getPixel(x, y)
                r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++
            }
            x += step
        }
        var y = 0
        while (y < h) {
            for (xx in intArrayOf(0, w - 1)) {
                val c = bitmap.getPixel(xx, y)
                r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++
            }
            y += step
        }
        // n is above zero for any non-empty picture, as x = 0 and y = 0 are always sampled.
        return Color.rgb((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
    }

    /**
     * Sum of the per-channel differences, alpha ignored: 0 to 765.
     */
    private fun distance(a: Int, b: Int): Int =
        Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b))

    private fun length(a: Point, b: Point): Double = Math.hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble())
}
