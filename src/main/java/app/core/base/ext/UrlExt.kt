package app.core.base.ext

import android.content.Context
import com.bumptech.glide.Glide
import com.pelmebex.base.glide.GlideImageLoader
import java.io.File

/** Whether the text is a web address (http or https) rather than a file's path. */
fun String?.isUrl(): Boolean = this != null && (startsWith("http://") || startsWith("https://"))

/** Downloads the picture at the address through Glide's cache and gives its file; call off the main thread. */
fun GlideImageLoader.loadToFile(context: Context, url: String?): File =
    Glide.with(context).downloadOnly().load(url).submit().get()
