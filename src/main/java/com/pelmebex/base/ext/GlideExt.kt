package com.pelmebex.base.ext

import android.content.Context
import com.pelmebex.base.file.DocTempDir
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.work.getImageSuffix
import com.pelmebex.network.ApiClient
import java.io.File
import java.io.IOException

/** The picture at the url saved in the app's picture folder (run off the main thread); a failed download throws. */
fun GlideImageLoader.downloadImageFile(context: Context, url: String): File {
    val file = File(DocTempDir.getPhotoTempParent(), "dl_${url.hashCode()}${getImageSuffix(url)}")
    ApiClient.okHttp().newCall(okhttp3.Request.Builder().url(url).build()).execute().use { response ->
        if (!response.isSuccessful) throw IOException("download failed ${response.code()}: $url")
        file.outputStream().use { out -> response.body()!!.byteStream().copyTo(out) }
    }
    return file
}
