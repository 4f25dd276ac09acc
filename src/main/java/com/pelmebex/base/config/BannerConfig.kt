package com.pelmebex.base.config

/** The GrowingTouch banner keys of the app's pages. */
object BannerConfig {
    /** The banner of the print-finish page. */
    @JvmStatic
    val bannerKey4PrintFinish = "print_finish"
}
