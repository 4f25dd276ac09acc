package com.pelmebex.base.work

import android.graphics.Bitmap
import com.pelmebex.datasql.bean.PicPrintBean
import lib.shared.utils.image.BitmapLoader
import lib.app.utils.config.Configurator

/**
 * The photo with the filter applied, kept as its edition: 4 sharpens the erased page (or the
 * photo where none was erased) into editedPowerPath. Run off the main thread.
 */
fun buildFilterPath2Bean(bean: PicPrintBean, filter: Int): PicPrintBean {
    if (filter != 4) return bean
    var path = bean.editedBwPath?.ifEmpty { null } ?: bean.editedPath
    if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
        path = Configurator.getConfig().applicationContext.batchDownloadAndSaveToLocal(listOf(path)).first()
    }
    val source = BitmapLoader.getDefault().load(path) ?: throw IllegalArgumentException("not a picture: $path")
    bean.editedPowerPath = sharpen(source).coverBitmap2Local("jpg")
    return bean
}

/** Each pixel made five times itself less its four neighbours, channel by channel. */
private fun sharpen(source: Bitmap): Bitmap {
    val width = source.width
    val height = source.height
    val pixels = IntArray(width * height)
    source.getPixels(pixels, 0, width, 0, 0, width, height)
    val out = IntArray(pixels.size)
    for (y in 0 until height) {
        for (x in 0 until width) {
            val c = pixels[y * width + x]
            val n = listOf(
                pixels[y * width + maxOf(x - 1, 0)], pixels[y * width + minOf(x + 1, width - 1)],
                pixels[maxOf(y - 1, 0) * width + x], pixels[minOf(y + 1, height - 1) * width + x]
            )
            var rgb = 0xFF shl 24
            for (shift in intArrayOf(16, 8, 0)) {
                val v = 5 * ((c shr shift) and 0xFF) - n.sumOf { (it shr shift) and 0xFF }
                rgb = rgb or (v.coerceIn(0, 255) shl shift)
            }
            out[y * width + x] = rgb
        }
    }
    return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888)
}
