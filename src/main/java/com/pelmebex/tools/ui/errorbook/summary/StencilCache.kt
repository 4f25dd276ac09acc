package com.pelmebex.tools.ui.errorbook.summary

import android.graphics.Point

/**
 * The layouts of the summary templates on their page (1240 by 1754 pixels): for each template's
 * picture, one list of parts per question place. The two empty templates hold one list (title,
 * page number, question type, the content area, the footer); the others a subject, reason, stars
 * and picture for each of their places.
 */
object StencilCache {
    const val PAGE_WIDTH = 1240
    const val PAGE_HEIGHT = 1754

    /** The template whose picture the url names (by its file name), or null. */
    fun findStencil(key: String?): StencilEnum? =
        StencilEnum.values().firstOrNull { key != null && it.imgUrl.substringAfterLast('/') == key.substringAfterLast('/') }

    val imageMap: Map<String, List<List<Draw>>> by lazy {
        StencilEnum.values().associate { it.imgUrl to layout(it) }
    }

    private fun layout(stencil: StencilEnum): List<List<Draw>> = when (stencil) {
        StencilEnum.PAGE_EMPTY, StencilEnum.PAGE_EMPTY_SIMPLE -> listOf(
            listOf(
                TitleTextDraw("", 48f, Point(80, 140)),
                PageNumTextDraw("", 28f, Point(PAGE_WIDTH - 200, PAGE_HEIGHT - 50)),
                QuestionTypeTextDraw("", 34f, Point(80, 0)),
                BitmapDraw(Point(80, 200), PAGE_WIDTH - 160, PAGE_HEIGHT - 320),
                FooterTextDraw("暂无答案", 30f, Point(120, 0)),
            )
        )
        else -> {
            val (columns, rows) = when (stencil) {
                StencilEnum.PAGE_1 -> 1 to 1
                StencilEnum.PAGE_V_2 -> 1 to 2
                StencilEnum.PAGE_H_2 -> 2 to 1
                StencilEnum.PAGE_4 -> 2 to 2
                else -> 2 to 3
            }
            val width = (PAGE_WIDTH - 80) / columns
            val height = (PAGE_HEIGHT - 80) / rows
            (0 until stencil.pageCount).map { place ->
                val x = 40 + place % columns * width
                val y = 40 + place / columns * height
                listOf(
                    SubjectTextDraw("", 32f, Point(x + 20, y + 50)),
                    ReasonTextDraw("", 28f, Point(x + 20, y + 95)),
                    StarDraw(32f, Point(x + width - 220, y + 50)),
                    BitmapDraw(Point(x + 20, y + 120), width - 40, height - 140),
                )
            }
        }
    }
}

/** The key a summary's printed result is kept under: the template of the picture url (the practice one where none). */
object StencilBean {
    fun key(url: String?): StencilEnum = StencilCache.findStencil(url) ?: StencilEnum.PAGE_EMPTY
}
