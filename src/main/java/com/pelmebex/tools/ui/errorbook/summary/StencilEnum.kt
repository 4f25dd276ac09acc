/*
 * Lists the summary stencil layouts, each pairing a remote preview image address with the number
 * of pages that layout holds.
 */
package com.pelmebex.tools.ui.errorbook.summary

enum class StencilEnum(val imgUrl: String, val pageCount: Int) {
    PAGE_1(
        "https://cdn.example/app/image/tool/tool_error_summary_stencil_1.png",
        1
    ),
    PAGE_V_2(
        "https://cdn.example/app/image/tool/tool_error_summary_stencil_v_2.png",
        2
    ),
    PAGE_H_2(
        "https://cdn.example/app/image/tool/tool_error_summary_stencil_h_2.png",
        2
    ),

    PAGE_4(
        "https://cdn.example/app/image/tool/tool_error_summary_stencil_4.png",
        4
    ),
    PAGE_6(
        "https://cdn.example/app/image/tool/tool_error_summary_stencil_6.png",
        6
    ),

    /**
     * The two empty layouts use negative page counts, -1 and -2, which keep them apart from the
     * page-holding layouts and from each other.
     */
    PAGE_EMPTY(
        "https://cdn.example/app/image/tool/tool_error_summary_stencil_empty.png",
        -1
    ),

    PAGE_EMPTY_SIMPLE(
        "https://cdn-east.example/app/image/tool/tool_error_summary_stencil_empty_simple.png",
        -2
    ),
}
