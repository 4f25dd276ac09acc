package com.pelmebex.bridge.config

/** Settings the app's other entry points hand over: whether the photos print for a game's order. */
object AppData2Set {
    @JvmField
    var gameOrder = false

    @JvmStatic
    fun isGameOrder(): Boolean = gameOrder
}
