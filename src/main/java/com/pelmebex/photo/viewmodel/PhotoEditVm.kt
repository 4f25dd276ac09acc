package com.pelmebex.photo.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.user.UserSession
import com.pelmebex.beauty.image.PhotoEditView
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.photo.R
import com.pelmebex.photo.bean.Template
import com.velbedex.home.bean.PhotoTemplate
import core.common.base.helper.StorageDirs
import io.reactivex.ObservableEmitter
import lib.base.print.size.PageSize
import lib.shared.utils.bitmap.BitmapCache
import lib.shared.utils.image.BitmapLoader
import lib.shared.utils.random.RandomUtils
import java.io.File
import javax.inject.Inject

/**
 * The edit of one print photo: its paper size and ratio, brightness / contrast / saturation
 * (-100 to 100; saved ones, the ones in effect, and the slider's), the angle, and the save of the
 * photo cut to the paper with its border. liveData: 1 loaded, 2 save failed, 3 photo shown (or
 * errorMsg), 5 border templates (PhotoBorderVm).
 */
class PhotoEditVm @Inject constructor(application: Application) : BaseViewModel(application) {
    var position = -1
    var sizeType: String? = null
    var sizeWidth = 0f
    var sizeHeight = 0f
    var ratio = 1f
    var printBean: PicPrintBean? = null
    var editMode = 0

    var savedBright = 0
    var savedContrast = 0
    var savedSaturation = 0
    var mCurrentBright = 0
    var mCurrentContrast = 0
    var mCurrentSaturation = 0
    var tempBright = 0
    var tempContrast = 0
    var tempSaturation = 0

    /** 1 brightness, 2 contrast, 3 saturation. */
    var mCurrentType = 1
    var rotateDegree = 0f
    var sourceBitmap: Bitmap? = null
    var errorMsg: String? = null

    /** 1 while no panel is open. */
    val option = ObservableInt(1)

    val liveData = MutableLiveData<Any>()

    /** The photo edits start from: the copy of its source. */
    fun loadBitmap(emitter: ObservableEmitter<Bitmap>) {
        val bean = printBean
        val bitmap = BitmapLoader.getDefault().load(bean?.sourceClonePath) ?: BitmapLoader.getDefault().load(bean?.editedPath)
        if (bitmap == null) {
            emitter.onError(IllegalStateException(getString(R.string.ph_piceditact_load_error)))
        } else {
            emitter.onNext(bitmap)
            emitter.onComplete()
        }
    }

    fun setColorType(type: Int) {
        mCurrentType = type
    }

    /** Saturation, then brightness, then contrast, each -100 to 100 with 0 leaving the photo as it is. */
    fun createColorFilter(saturation: Int, bright: Int, contrast: Int): ColorMatrixColorFilter {
        val matrix = ColorMatrix().apply { setSaturation(1f + saturation / 100f) }
        val offset = bright * 1.28f
        matrix.postConcat(ColorMatrix(floatArrayOf(
            1f, 0f, 0f, 0f, offset,
            0f, 1f, 0f, 0f, offset,
            0f, 0f, 1f, 0f, offset,
            0f, 0f, 0f, 1f, 0f
        )))
        val scale = 1f + contrast / 100f
        val shift = 128f * (1f - scale)
        matrix.postConcat(ColorMatrix(floatArrayOf(
            scale, 0f, 0f, 0f, shift,
            0f, scale, 0f, 0f, shift,
            0f, 0f, scale, 0f, shift,
            0f, 0f, 0f, 1f, 0f
        )))
        return ColorMatrixColorFilter(matrix)
    }

    /** The slider moved: the chosen property takes the value, and the photo shows it. */
    fun applyProgress(view: PhotoEditView, progress: Int) {
        when (mCurrentType) {
            1 -> { tempBright = progress; mCurrentBright = progress }
            2 -> { tempContrast = progress; mCurrentContrast = progress }
            else -> { tempSaturation = progress; mCurrentSaturation = progress }
        }
        view.colorFilter = createColorFilter(tempSaturation, tempBright, tempContrast)
    }

    /**
     * Draws what the crop window shows at the paper's print size, with the saved colours and the
     * border on top, stores it as the photo's edited picture and hands on the photo.
     */
    fun saveEditedPhoto(
        editView: PhotoEditView,
        finalBitmap: Bitmap?,
        finalPhotoType: PhotoTemplate?,
        finalTemplate: Template?,
        emitter: ObservableEmitter<PicPrintBean>,
    ) {
        val bean = printBean!!
        val source = sourceBitmap ?: throw IllegalStateException(getString(R.string.ph_piceditact_load_error))
        val window = editView.cropWindow()
        val width = sizeWidth.toInt()
        val height = sizeHeight.toInt()
        val matrix = Matrix(editView.mTransformMatrix).apply {
            postTranslate(-window.left, -window.top)
            postScale(width / window.width(), height / window.height())
        }
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawColor(0xFFFFFFFF.toInt())
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
        paint.colorFilter = createColorFilter(savedSaturation, savedBright, savedContrast)
        canvas.drawBitmap(source, matrix, paint)
        if (finalBitmap != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(finalBitmap, width, height, true), 0f, 0f, null)
        }
        val dir = StorageDirs.getPrintCacheDir(UserSession.userSn, bean.sizeType)
        val name = RandomUtils.getThreeRandomNumber() + bean.fileName
        BitmapCache.getInstance().save(dir, name, out)
        val old = bean.editedPath
        bean.editedPath = File(dir, name).absolutePath
        if (old != null && old != bean.editedPath) File(old).delete()
        bean.bright = savedBright
        bean.contrast = savedContrast
        bean.saturation = savedSaturation
        bean.rotation = rotateDegree
        if (finalTemplate != null) {
            bean.typeId = finalPhotoType?.id
            bean.templateId = finalTemplate.id
            bean.templatePath = finalTemplate.url
        }
        bean.isEditSave = true
        if (PageSize.isStored(bean.sizeType)) {
            AppDataBase.getInstance(getApplication()).picPrintDao().insertOrUpdate(bean)
        }
        emitter.onNext(bean)
        emitter.onComplete()
    }
}
