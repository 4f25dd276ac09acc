package com.pelmebex.base.bean

/** Values that routes pass in their arguments. */
object RouteArgsValue {
    /**
     * The main screen's tab that a "KEY_ACT_TYPE" argument asks for, by the title the tab shows.
     */
    @JvmField
    val NAV_MAIN_TAB_TYPE_TO_TITLE: Map<String, String> = mapOf(
        "home" to "首页",
        "study" to "学习计划",
        "topic" to "专题",
        "resource" to "资源",
        "mall" to "商城",
        "my" to "我的",
    )
}
