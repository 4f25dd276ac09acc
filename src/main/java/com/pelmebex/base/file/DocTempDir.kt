package com.pelmebex.base.file

import lib.app.utils.config.Configurator
import java.io.File

/** The app's folders for documents the user keeps: one per user under files/doc/. */
object DocTempDir {
    @JvmStatic
    val docTempParent: File
        get() = File(Configurator.getConfig().applicationContext.filesDir, "doc")

    /** The folder of the user's documents, made if missing. */
    @JvmStatic
    fun getDir(userSn: String?): String = File(docTempParent, userSn ?: "").apply { mkdirs() }.path

    /** The folder of the pictures the app makes for a while (downloads, drawn pages), made if missing. */
    @JvmStatic
    fun getPhotoTempParent(): File =
        File(Configurator.getConfig().applicationContext.cacheDir, "photo").apply { mkdirs() }
}
