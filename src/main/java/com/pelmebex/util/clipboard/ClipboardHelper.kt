package com.pelmebex.util.clipboard

import android.content.ClipboardManager
import android.content.Context
import lib.app.utils.config.Configurator

/** The system clipboard, and listeners to its changes. */
class ClipboardHelper private constructor() {
    @JvmField
    var clipboardManager: ClipboardManager? = null

    /** Gets the system clipboard if it is not held yet. */
    fun ensureClipboard() {
        if (clipboardManager == null) {
            clipboardManager = Configurator.getConfig().applicationContext
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        }
    }

    fun addClipChangeListener(listener: ClipboardManager.OnPrimaryClipChangedListener) {
        ensureClipboard()
        clipboardManager?.addPrimaryClipChangedListener(listener)
    }

    fun removeClipChangeListener(listener: ClipboardManager.OnPrimaryClipChangedListener) {
        clipboardManager?.removePrimaryClipChangedListener(listener)
    }

    companion object {
        private val instance = ClipboardHelper()

        @JvmStatic
        fun getDefault(): ClipboardHelper = instance
    }
}
