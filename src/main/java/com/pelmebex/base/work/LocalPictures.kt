package com.pelmebex.base.work

import android.graphics.Bitmap
import com.pelmebex.base.file.DocTempDir
import java.io.File
import java.io.FileOutputStream

/** Saves the picture in the app's picture folder as a jpg (or png for "png"); answers its path. */
fun Bitmap.coverBitmap2Local(ext: String): String {
    val file = File(DocTempDir.getPhotoTempParent(), "pic_${System.nanoTime()}.$ext")
    FileOutputStream(file).use {
        compress(if (ext == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
    }
    return file.absolutePath
}

/** The picture file suffix of the url (".png", ".jpg" ...), ".jpg" where it names none. */
fun getImageSuffix(url: String): String {
    val name = url.substringBefore('?').substringAfterLast('/')
    val ext = name.substringAfterLast('.', "").lowercase()
    return if (ext in listOf("png", "jpg", "jpeg", "gif", "webp", "bmp")) ".$ext" else ".jpg"
}

/** Downloads the pictures at the urls into the app's picture folder (run off the main thread); answers their paths in order. */
fun android.content.Context.batchDownloadAndSaveToLocal(urls: List<String>): MutableList<String> = urls.mapTo(ArrayList()) { url ->
    val file = File(DocTempDir.getPhotoTempParent(), "pic_${System.nanoTime()}${getImageSuffix(url)}")
    com.pelmebex.network.ApiClient.okHttp().newCall(okhttp3.Request.Builder().url(url).build()).execute().use { response ->
        if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code()} for $url")
        FileOutputStream(file).use { out -> response.body()?.byteStream()?.copyTo(out) }
    }
    file.absolutePath
}

/** Saves each picture in the app's picture folder as ext; answers their paths in order. */
fun List<android.graphics.Bitmap>.batchSaveBitmap2Local(ext: String = "jpg"): List<String> = map { it.coverBitmap2Local(ext) }
