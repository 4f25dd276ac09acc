package com.pelmebex.util.clipboard

import android.content.ClipboardManager
import android.content.Context
import lib.app.utils.config.Configurator

/** The text on the system clipboard. */
class ClipboardHelper private constructor() {
    private val manager: ClipboardManager
        get() = Configurator.getConfig().applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun hasText(): Boolean = !getFormatText().isEmpty()

    /** The first clip's text, trimmed; empty when there is none. */
    fun getFormatText(): String =
        manager.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()?.trim() ?: ""

    companion object {
        private val instance = ClipboardHelper()

        @JvmStatic
        fun getDefault() = instance
    }
}
