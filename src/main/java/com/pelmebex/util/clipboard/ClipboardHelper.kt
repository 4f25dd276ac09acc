package com.pelmebex.util.clipboard

import android.content.ClipboardManager
import android.content.Context
import lib.app.utils.config.Configurator

/** The system clipboard: its text, and listeners to its changes. */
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

    fun hasText(): Boolean = !getFormatText().isEmpty()

    /** The first clip's text, trimmed; empty when there is none. */
    fun getFormatText(): String {
        ensureClipboard()
        return clipboardManager?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()?.trim() ?: ""
    }

    companion object {
        private val instance = ClipboardHelper()

        @JvmStatic
        fun getDefault(): ClipboardHelper = instance
    }
}
