/*
 * Turns a list of error-question records from an Intent into rendered page images, and from those
 * into PDF files or print entries. loadFromIntent stores the records, resets the page cache and
 * pre-renders the answer pages. getSynthesisData, getUploadPdfData and getUploadPhotoData then
 * request pages. Each request is served from paperCache when possible; otherwise synthesisQa flows
 * records down a blank template, or synthesisByStencil fills the fixed slots of a stencil image.
 * The active stencil is the first entry in stencilData whose free flag is true, and stencilKey
 * follows it; status 4 is posted to liveData whenever drawing starts.
 */
package com.pelmebex.tools.ui.errorbook.summary

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.Paper
import com.pelmebex.base.ext.downloadImageFile
import com.pelmebex.base.ext.splitList
import com.pelmebex.base.file.DocTempDir
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.model.StencilItem
import com.pelmebex.base.work.batchSaveBitmap2Local
import com.pelmebex.base.work.coverBitmap2Local
import com.pelmebex.common.utils.DensityUtils
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.document.pdf.PdfUtils
import com.pelmebex.image.utils.BitmapUtils
import com.pelmebex.tools.R
import com.pelmebex.tools.model.ErrorSummaryBean
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@HiltViewModel
class SynthesisVm @Inject constructor(application: Application) :
    BaseViewModel(application) {
    val liveData = MutableLiveData<Int>()//2:初始化数据完成 4:绘制中
    val stencilData = ArrayList<StencilItem>()
    /**
     * Keys are stencil pitId values plus "KEY_QUESTIONS_ANSWER" for the answer pages, and values
     * are lists of saved page images. loadFromIntent clears the map so that pages drawn from
     * earlier records are not reused.
     */
    private val paperCache = HashMap<String?, ArrayList<Paper>?>()//试卷存储
    /**
     * Set from the chosen stencil's pitId by getSynthesisData and findStencilAndSynthesis; a null
     * pitId becomes "".
     */
    var stencilKey = ""//当前模板key
    /**
     * When true, getSynthesisData returns the answer pages instead of the question pages of the
     * current stencil.
     */
    var showAnswer = false
    var extraData: ArrayList<ErrorSummaryBean>? = null

    /**
     * Gives one entry per record, with a missing sn as "", and is null when no records are loaded.
     */
    val errorSns: List<String>?
        get() = extraData?.map { it.sn.orEmpty() }
    /**
     * subject and subjectId are read from the first record only and are "" when there are none.
     */
    val subject: String
        get() = extraData?.firstOrNull()?.subject.orEmpty()
    val subjectId: String
        get() = extraData?.firstOrNull()?.subjectId.orEmpty()
    val title get() = DensityUtils.getNowString("yyyy年MM月dd日") + subject + "错题卷"

    /**
     * Order in stencilData matters: findStencilAndSynthesis draws index 0 and index 1 with
     * synthesisQa and every other index with synthesisByStencil. Only the first entry passes true
     * as its seventh argument.
     */
    init {
        stencilData.add(
            StencilItem(
                R.mipmap.tool_icon_mistake_append_stencil_practice,
                "错题练习",
                R.mipmap.tool_icon_mistake_append_stencil_practice_checked,
                null,
                "https://static.example/app/image/tool/tool_error_summary_stencil_empty.png",
                null,
                true,
                null
            )
        )
        stencilData.add(
            StencilItem(
                R.mipmap.tool_icon_mistake_append_stencil_simple,
                "纯净版",
                R.mipmap.tool_icon_mistake_append_stencil_simple_checked,
                null,
                "https://static2.example/app/image/tool/tool_error_summary_stencil_empty_simple.png",
                null,
                false,
                null
            )
        )
        stencilData.add(
            StencilItem(
                R.mipmap.tool_icon_mistake_append_stencil_6,
                "32K本张贴",
                R.mipmap.tool_icon_mistake_append_stencil_6_checked,
                null,
                "https://static.example/app/image/tool/tool_error_summary_stencil_6.png",
                null,
                false,
                null
            )
        )
        stencilData.add(
            StencilItem(
                R.mipmap.tool_icon_mistake_append_stencil_4,
                "16K本张贴",
                R.mipmap.tool_icon_mistake_append_stencil_4_checked,
                null,
                "https://static.example/app/image/tool/tool_error_summary_stencil_4.png",
                null,
                false,
                null
            )
        )
        stencilData.add(
            StencilItem(
                R.mipmap.tool_icon_mistake_append_stencil_1,
                "大题整理",
                R.mipmap.tool_icon_mistake_append_stencil_1_checked,
                null,
                "https://static.example/app/image/tool/tool_error_summary_stencil_1.png",
                null,
                false,
                null
            )
        )
        stencilData.add(
            StencilItem(
                R.mipmap.tool_icon_mistake_append_stencil_v_2,
                "两题整理",
                R.mipmap.tool_icon_mistake_append_stencil_v_2_checked,
                null,
                "https://static.example/app/image/tool/tool_error_summary_stencil_v_2.png",
                null,
                false,
                null
            )
        )
        stencilData.add(
            StencilItem(
                R.mipmap.tool_icon_mistake_append_stencil_h_2,
                "横版整理",
                R.mipmap.tool_icon_mistake_append_stencil_h_2_checked,
                null,
                "https://static.example/app/image/tool/tool_error_summary_stencil_h_2.png",
                null,
                false,
                null
            )
        )
    }


    /**
     * Reads the list stored under "error_summary_list". The cache and stencilKey are reset even
     * when the list is absent, but answer rendering and status 2 happen only when it is present.
     */
    fun loadFromIntent(intent: Intent?) {
        extraData = intent?.getParcelableArrayListExtra(
            "error_summary_list"
        )
        paperCache.clear()
        stencilKey = ""
        extraData?.let {
            processMain {
                // synthesisByAnswer already caches a non-null result under this key. The takeIf
                // stores null in place of an empty list, so the next synthesisByAnswer call draws
                // again.
                paperCache["KEY_QUESTIONS_ANSWER"] =
                    synthesisByAnswer().takeIf { e -> e.isNullOrEmpty().not() }
                postStatus(2)
            }
        }
    }

    /**
     * Uses postValue, so it can be called off the main thread; values posted in quick succession
     * may be merged into the latest one.
     */
    fun postStatus(i: Int) {
        liveData.postValue(i)
    }

    /**
     * Picks the first free stencil, then returns its question pages, or the answer pages when
     * showAnswer is set. The callback gets null when no stencil is free or drawing failed.
     */
    fun getSynthesisData(callback: (paperList: ArrayList<Paper>?) -> Unit) {
        processMain {
            val currentKey = stencilData.firstOrNull {
                it.free == true
            }
            stencilKey = currentKey?.pitId.orEmpty()
            val paperList =
                if (showAnswer.not()) findStencilAndSynthesis() else synthesisByAnswer()
            callback(paperList)
        }
    }


    /**
     * Draws or reuses both the answer pages and the question pages, writes each set into its own
     * PDF under DocTempDir.docTempParent, and passes the answer file first.
     */
    fun getUploadPdfData(callback: (answerFile: File, qaFile: File) -> Unit) {
        processMain {
            val answerPaperList =
                synthesisByAnswer()
            val qaPaperList =
                findStencilAndSynthesis()

            val answerPics = ArrayList<String>()
            // A page without a nameUrl becomes "" in the path list handed to imagesToPdf.
            answerPaperList?.forEach {
                answerPics.add(it.nameUrl ?: "")
            }
            val qaPics = ArrayList<String>()
            qaPaperList?.forEach {
                qaPics.add(it.nameUrl ?: "")
            }

            // Each name is today's date, then the current milliseconds, then a fixed suffix. The
            // two names call currentTimeMillis separately, so their stamps can differ.
            val qfile =
                File(
                    DocTempDir.docTempParent,
                    DensityUtils.getNowString("yyyy年MM月dd日") +
                            "_${System.currentTimeMillis()}" + "·错题.pdf"
                )
            val afile =
                File(
                    DocTempDir.docTempParent,
                    DensityUtils.getNowString("yyyy年MM月dd日") +
                            "_${System.currentTimeMillis()}" + "·答案.pdf"
                )
            // Any existing file with the same name is removed first, so the PDF is written to a
            // fresh file.
            if (afile.exists()) {
                afile.delete()
            }
            if (qfile.exists()) {
                qfile.delete()
            }

            // Both PDFs are written on the IO dispatcher, answers first, before the callback runs.
            withContext(Dispatchers.IO) {
                PdfUtils.imagesToPdf(answerPics, afile.absolutePath)
                PdfUtils.imagesToPdf(qaPics, qfile.absolutePath)
            }

            callback(afile, qfile)
        }
    }


    /**
     * Answer pages come first in picList with customeFlag 1, and question pages follow with
     * customeFlag 0.
     */
    fun getUploadPhotoData(callback: (pics: ArrayList<PicPrintBean>) -> Unit) {
        processMain {
            val answerPaperList =
                synthesisByAnswer()
            val qaPaperList =
                findStencilAndSynthesis()

            val picList = ArrayList<PicPrintBean>()

            answerPaperList?.forEach {
                val p = PicPrintBean()
                p.editedPath = it.nameUrl ?: ""
                p.customeFlag = 1
                picList.add(p)
            }
            qaPaperList?.forEach {
                val p1 = PicPrintBean()
                p1.editedPath = it.nameUrl ?: ""
                p1.customeFlag = 0
                picList.add(p1)
            }

            callback(picList)
        }
    }

    /**
     * Returns cached pages for the first free stencil when they exist. Otherwise index 0 is drawn
     * by synthesisQa(true, true), which labels each question with its type. Index 1 is drawn by
     * synthesisQa(true, false), which uses the simple template and plain numbers. Any other index
     * goes to synthesisByStencil, which caches its own result. Returns null when no stencil is
     * free.
     */
    private suspend fun findStencilAndSynthesis(): ArrayList<Paper>? {
        var cIndex = stencilData.indexOfFirst {
            it.free == true
        }
        if (cIndex < 0) {
            return null
        }
        val key = stencilData[cIndex].pitId
        var p = paperCache[key]
        stencilKey = key ?: ""
        if (p != null) {
            return p
        }
        if (cIndex == 0 || cIndex==1) {
            p = synthesisQa(true, cIndex == 0)
            // The pages are stored under stencilKey, which holds the pitId, or "" when the pitId
            // is null.
            paperCache[stencilKey] = p
        } else {
            p = synthesisByStencil(key)
        }
        return p
    }

    /**
     * Downloads the stencil image from key and splits the records by stencil.pageCount. Each
     * record fills the Draw elements of its slot, and each page is drawn on a copy of the stencil.
     * Returns null when the stencil is unknown, key is empty, there are no records, or any
     * exception is thrown. A failed result is not cached, so the next call retries.
     */
    private suspend fun synthesisByStencil(key: String?): ArrayList<Paper>? {
        postStatus(4)
        val data = extraData
        val stencil = StencilCache.findStencil(key)
        if (stencil == null || key.isNullOrEmpty() || data.isNullOrEmpty()) {
            return null
        }
        try {
            val stencilBitmap = withContext(Dispatchers.IO) {
                val path = GlideImageLoader.get().downloadImageFile(
                    application(),
                    key
                ).absolutePath
                BitmapUtils.decodeFile(path, 1)
            }

            val pages = data.splitList(stencil.pageCount)
            val bitmapList = ArrayList<Bitmap>()
            val drawData =
                ArrayList<Draw>()
            pages.forEach { page ->
                drawData.clear()
                // The Draw objects from StencilCache.imageMap are shared and changed in place.
                // Each page is drawn within the same iteration, before the next page overwrites
                // their text, stars and path.
                val drawList = StencilCache.imageMap[stencil.imgUrl]
                // qIndex is the record's position inside its page and selects which slot's
                // elements it fills.
                page.forEachIndexed { qIndex, s ->
                    drawList?.get(qIndex)?.forEach { te ->
                        when (te) {
                            is SubjectTextDraw -> {
                                te.text = s.subject.orEmpty()
                            }
                            is ReasonTextDraw -> {
                                te.text = s.reason.orEmpty()
                            }
                            is StarDraw -> {
                                te.stars = s.stars
                                te.total = s.totalStars
                            }
                            is BitmapDraw -> {
                                te.path = s.questionPath.orEmpty()
                            }
                        }
                        // Elements of other Draw types are added too and drawn unchanged.
                        drawData.add(te)
                    }
                }
                val drawCopy = ArrayList(drawData)
                // Each page draws on its own mutable ARGB_8888 copy, so the downloaded stencil
                // stays blank for the following pages.
                var bitmap = stencilBitmap.copy(Bitmap.Config.ARGB_8888, true)
                if (drawCopy.isNotEmpty()) {
                    val canvas = Canvas(bitmap)
                    drawCopy.forEach {
                        it.draw(canvas)
                    }
                } else {
                    // A page with no elements is the untouched stencil bitmap itself.
                    bitmap = stencilBitmap
                }
                // Pages of the PAGE_H_2 stencil are rotated by 90 degrees before saving.
                if (stencil == StencilEnum.PAGE_H_2) {
                    bitmap = BitmapUtils.rotate(bitmap, 90f)
                }
                bitmapList.add(bitmap)
            }

            // All pages are saved as jpg in one batch, and each returned path becomes the nameUrl
            // of one Paper.
            val pics = bitmapList.batchSaveBitmap2Local(
                ext = "jpg"
            )
            val result = ArrayList<Paper>()
            pics.forEach {
                val p = Paper()
                p.nameUrl = it
                result.add(p)
            }
            paperCache[key] = result
            return result
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * question selects questionPath or answerPath and adds the answer suffix to the title.
     * showType selects labels such as "1、type" or "1.", and when question is true and showType is
     * false it also selects the simple template, with each image placed beside its label. The
     * BitmapDraw rectangle bounds the layout, and startY is a running cursor. A page is saved as
     * jpg when the next record needs a page break. The last page is saved after the loop, so the
     * result holds at least one page even with no records.
     */
    private suspend fun synthesisQa(question: Boolean, showType: Boolean): ArrayList<Paper>? {
        postStatus(4)
        val stencilTemp =
            if (question && showType.not()) StencilEnum.PAGE_EMPTY_SIMPLE else StencilEnum.PAGE_EMPTY
        val drawList = StencilCache.imageMap[stencilTemp.imgUrl]
        // Only slot 0 of the template's element list is used; the method returns null when the
        // template has no list.
        val drawData = drawList?.get(0) ?: return null
        val result = ArrayList<Paper>()

        val stencilBitmap = withContext(Dispatchers.IO) {
            GlideImageLoader.get().downloadImageFile(
                application(),
                stencilTemp.imgUrl
            ).absolutePath.let {
                BitmapUtils.decodeFile(it, 1)
            }
        }
        //定位图
        val imageData = drawData.firstOrNull { it is BitmapDraw } as BitmapDraw
        var titleDraw = drawData.firstOrNull { it is TitleTextDraw } as? TitleTextDraw
        val typeDraw = drawData.firstOrNull { it is QuestionTypeTextDraw } as QuestionTypeTextDraw
        val pageDraw = drawData.firstOrNull { it is PageNumTextDraw } as? PageNumTextDraw
        var footerDraw = drawData.firstOrNull { it is FooterTextDraw } as? FooterTextDraw

        // The writable region runs from startX to endX across and from startY to endY down.
        val startX = imageData.startPoint.x.toFloat()
        val endX = startX + imageData.width
        var startY = imageData.startPoint.y
        val endY = startY + imageData.height
        // Set once, after the title on page 1, to the height left there. Later it tells whether
        // the current page already holds content.
        var minNeedSpaceForOneQuestionHeight = 0
        var pageIndex = 1
        var pageBitmap = stencilBitmap.copy(Bitmap.Config.ARGB_8888, true)
        var canvas = Canvas(pageBitmap)
        var titleDrawn = false//标记当前页是否已经画了标题
        //锁定题目开始
        extraData?.forEachIndexed { qIndex, bean ->

            if (pageIndex == 1 && titleDrawn.not()) {
                pageDraw?.apply {
                    text = "第 $pageIndex 页"
                    draw(canvas)
                }
                titleDraw?.apply {
                    text =
                        if (question) DensityUtils.getNowString("yyyy年MM月dd日") + bean.subject
                        else DensityUtils.getNowString("yyyy年MM月dd日") + bean.subject + "·答案"
                    draw(canvas)
                    titleDrawn = true
                    // The cursor moves down by 80 plus the title's own height.
                    startY += 80
                    startY += getTextHeight()

                }
                if (minNeedSpaceForOneQuestionHeight == 0) {
                    // Example: with a region of 200..2000 and a 50-high title, startY becomes
                    // 200+80+50=330 and minNeed becomes 1670.
                    minNeedSpaceForOneQuestionHeight = endY - startY
                }
            }

            val questionPath =
                if (question) bean.questionPath
                else bean.answerPath
            val questionBitmap = if (questionPath.isNullOrEmpty()) null else {
                createBitmap(questionPath)
            }
            //题目切着放，超过最大范围缩放, 过宽缩放
            val dw = imageData.width
            val cw = questionBitmap?.width ?: 0
            var wp = dw * 1f / cw
            val nQuestion0 =
                if (wp < 1f) {
                    BitmapUtils.scale(questionBitmap!!, wp)
                } else {
                    questionBitmap
                }

            // A record without an image reserves twice the footer text height for the page-break
            // test.
            val needOneQuestionHeight = nQuestion0?.height ?: (footerDraw?.getTextHeight() ?: 0) * 2
            var nQuestion = if (nQuestion0 == null) {
                null
            } else {
                // When at least minNeed remains, the page holds no question yet, and the image is
                // shrunk to the remaining height. Example: 1000 left and a height of 1500 give
                // 0.667, so the height becomes 1000.
                val spaceLeft = endY - startY
                if (spaceLeft < minNeedSpaceForOneQuestionHeight) {
                    nQuestion0
                } else {
                    wp = spaceLeft.toFloat() / nQuestion0.height
                    if (wp < 1f) {
                        BitmapUtils.scale(nQuestion0, wp)
                    } else {
                        nQuestion0
                    }
                }
            }
            //剩余空间不足题目高度的3/4则另外开一页
            if ((endY - startY).toFloat() / needOneQuestionHeight <= (3 / 4f)) {
                // Example: 300 left for a 500-high question gives 0.6, so the page is saved and a
                // fresh copy is started. The image keeps the size computed against the old page.
                pageBitmap.coverBitmap2Local("jpg").apply {
                    val p = Paper()
                    p.nameUrl = this
                    result.add(p)
                }
                pageBitmap = stencilBitmap.copy(Bitmap.Config.ARGB_8888, true)
                canvas = Canvas(pageBitmap)
                pageIndex++
                startY = imageData.startPoint.y.toInt()
                pageDraw?.apply {
                    text = "第 $pageIndex 页"
                    draw(canvas)
                }

            } else {
                // Example: 400 left for a 500-high question gives 0.8, which is above 3/4, so
                // there is no break. Because the page already has content, the image shrinks by
                // 0.8 to a height of 400.
                val spaceLeft = endY - startY
                if (spaceLeft < minNeedSpaceForOneQuestionHeight) {
                    val scale = spaceLeft.toFloat() / needOneQuestionHeight
                    if (scale < 1f) {
                        nQuestion = if (nQuestion != null) {
                            BitmapUtils.scale(nQuestion!!, scale)
                        } else {
                            nQuestion
                        }
                    }
                }
            }


            typeDraw.apply {
                text =
                    if (question) {
                        if (showType) "${qIndex + 1}、${bean.questionType}"
                        else "${qIndex + 1}."

                    } else {
                        "${qIndex + 1}、答案解析"
                    }
                // The label is placed one text height below the cursor, and the cursor then moves
                // by the label height plus 40.
                startPoint.y = typeDraw.getTextHeight() + startY
                draw(canvas)
                startY += getTextHeight() + 40
            }

            //画题目
            if (nQuestion != null) {
                if (question && !showType) {
                    // In the simple layout the image sits 20 past the label's right edge, with its
                    // top back at the label line (undoing the 40 plus label height). It is scaled
                    // so that it ends at endX.
                    val dx = startX + typeDraw.getTextWidth() + 20
                    val dy = (startY - typeDraw.getTextHeight() - 40).toFloat()
                    val rp = (endX - dx) / nQuestion!!.width
                    canvas.drawBitmap(
                        if (rp < 1f) {
                            BitmapUtils.scale(nQuestion!!, rp)
                        } else {
                            nQuestion!!
                        }, dx, dy, null
                    )
                    // The cursor advances by nQuestion's height, not the rp-scaled height, plus
                    // 120.
                    startY = (dy + nQuestion!!.height).toInt()
                    startY += 120
                } else {
                    // Otherwise the image goes below the label at the left edge, and the cursor
                    // advances by its height plus 160.
                    canvas.drawBitmap(nQuestion!!, startX, startY.toFloat(), null)
                    startY += nQuestion!!.height
                    startY += 160
                }
            } else {
                // A record with no image draws the footer text instead, and the cursor advances by
                // the footer height plus 60.
                footerDraw?.apply {
                    startPoint.y = startY + getTextHeight()
                    draw(canvas)
                }
                startY += (footerDraw?.getTextHeight() ?: 0)
                startY += 60
            }


        }
        // The final page is saved whether or not anything was drawn on it.
        pageBitmap.coverBitmap2Local("jpg").also { path ->
            val p = Paper()
            p.nameUrl = path
            result.add(p)
        }
        return result
    }

    /**
     * Answer pages use the PAGE_EMPTY template with answerPath images. The cache is reused only
     * when it is non-empty, and a null result is not stored, so a later call draws again.
     */
    private suspend fun synthesisByAnswer(): ArrayList<Paper>? {
        val cache = paperCache["KEY_QUESTIONS_ANSWER"].takeIf {
            it.isNullOrEmpty().not()
        }
        if (cache != null) {
            return cache
        }
        val p = synthesisQa(false, true)
        p?.apply {
            paperCache["KEY_QUESTIONS_ANSWER"] = this

        }
        return p
    }

}
