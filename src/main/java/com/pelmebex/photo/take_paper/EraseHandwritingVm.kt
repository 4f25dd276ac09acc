/*
 * Loads a photo into a bitmap, then exports it at the photo's own resolution with the ScratchView
 * eraser strokes drawn on top. extraIntent must finish first, because save yields a null path
 * while originBitmap is unset. Both methods do their decoding or drawing on the IO dispatcher.
 * Both report through liveData, posting -5 before the work and 1 or 2 after it. synthesisPath
 * holds the saved file path, which observers can read once 2 arrives.
 */
package com.pelmebex.photo.take_paper

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.work.coverBitmap2Local
import com.pelmebex.beauty.ScratchView
import com.pelmebex.beauty.layout.ZoomLayout
import app.core.base.ext.isUrl
import app.core.base.ext.loadToFile
import lib.shared.utils.image.BitmapLoader
import com.pelmebex.common.log.Logger2

import dagger.hilt.android.lifecycle.HiltViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import javax.inject.Inject

@HiltViewModel
class EraseHandwritingVm @Inject constructor(
    application: Application
) : BaseViewModel(application) {

    /**
     * Values are posted on the main thread after withContext returns, so the result fields are
     * already assigned when observers react.
     */
    val liveData = MutableLiveData<Int>()

    var originBitmap: Bitmap? = null
    var synthesisPath: String? = null

    fun extraIntent(path: String) {
        viewModelScope.launch {
            liveData.value = -5
            path.run {
                originBitmap = withContext(Dispatchers.IO) {
                    // A URL is first downloaded to a local file through Glide, because decodeFile
                    // takes a file path.
                    if (!isUrl()) {
                        BitmapLoader.getDefault().decodeFile(path, 1)
                    } else {
                        val file = GlideImageLoader.get()
                            .loadToFile(application(), path)
                        BitmapLoader.getDefault().decodeFile(file.absolutePath, 1)
                    }
                }
            }
            liveData.value = 1
        }
    }

    fun save(layout: ZoomLayout, view: ScratchView) {
        viewModelScope.launch {
            liveData.value = -5
            //合成导出保存
            synthesisPath = withContext(Dispatchers.IO) {
                /*
                 * 合成保存
                 * 1、获取橡皮视图的宽高
                 * 2、获取原图的宽高
                 * 3、按照原图进行分辨率输出,倍数按大边进行缩放（视图 --> 原图）：
                 * 1）需要输出的bitmap的宽 = （原图宽/橡皮视图区域宽） * 橡皮视图的整体宽
                 * 2）需要输出的bitmap的高 = （原图高/橡皮视图区域高） * 橡皮视图的整体高
                 * 4、视图原点（ContentView --> bitmap）：
                 * 1）偏移量 = （需要输出的bitmap的宽 - 原图的宽）/2
                 * 2) 开始绘制的位置 = 0 + 偏移量
                 * 5、绘制：canvas
                 * 1）先对路径做变换，缩放、平移
                 * 6、裁剪：Bitmap.createBitmap，从偏移量处截取原图大小
                 * 7、生成缓存文件
                 */
                val origin = originBitmap ?: return@withContext null

                // The larger of the two ratios is used to map view pixels to photo pixels. For
                // example, a 3000x2000 photo in a 1000x500 view gives 3.0 and 4.0, so scale
                // becomes 4.0.
                var scale = origin.width * 1.0F / view.width
                val scale0 = origin.height * 1.0F / view.height
                if (scale < scale0) {
                    scale = scale0
                }
                var newWidth = layout.width * scale
                var newHeight = layout.height * scale
                // The canvas is kept at least as large as the photo so the crop below stays in
                // bounds. A 1200x800 layout at scale 4.0 gives 4800x3200, which is already large
                // enough.
                if (newWidth < origin.width) {
                    newWidth = origin.width * 1.0F
                }
                if (newHeight < origin.height) {
                    newHeight = origin.height * 1.0F
                }
                val dest = Bitmap.createBitmap(newWidth.toInt(), newHeight.toInt(), Bitmap.Config.ARGB_8888)
                // The photo is centered on the canvas; with those numbers the offsets are
                // (4800-3000)/2 = 900 and (3200-2000)/2 = 600.
                val dxF = (newWidth - origin.width) / 2
                val dyF = (newHeight - origin.height) / 2
                val canvas = Canvas(dest)
                canvas.drawBitmap(origin, dxF, dyF, null)
                val paint0 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.FILL
                }
                val paint1 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeCap = Paint.Cap.ROUND
                }
                // Each path is first scaled into photo pixels, then shifted by the same offsets
                // the photo was drawn at.
                val matrix = Matrix().apply {
                    postScale(scale, scale)
                    postTranslate(dxF, dyF)
                }
                for (each in view.undoPaths) {
                    // The path is copied because transform changes a path in place, and the view's
                    // own paths must stay as they are.
                    val copyPath = Path()
                    copyPath.set(each.path)
                    val isFill = each.isFill
                    val strokeWidth = each.strokeWidth
                    val color = each.color
                    copyPath.transform(matrix)
                    if (isFill) {
                        paint0.color = color
                        canvas.drawPath(copyPath, paint0)
                    } else {
                        paint1.apply {
                            this.color = color
                            // The stroke width is scaled along with the path, so a line keeps its
                            // on-screen thickness relative to the photo.
                            this.strokeWidth = strokeWidth * scale
                        }
                        canvas.drawPath(copyPath, paint1)
                    }
                }
                // Cropping at the offsets with the photo's size gives an image exactly as large as
                // the original. It is written as a timestamped JPEG, and the saved path becomes
                // the result.
                Bitmap.createBitmap(dest, dxF.toInt(), dyF.toInt(), origin.width, origin.height).run {
                    val temp = "erase_handwriting_${System.currentTimeMillis()}.jpg"
                    Logger2.log("最终处理 Width $width,Height $height")
                    val savePath = coverBitmap2Local(this, "jpg", temp)
                    recycle()
                    savePath
                }
            }
            liveData.value = 2
        }
    }
}
