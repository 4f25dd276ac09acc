package app.core.base.uri

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Content URIs of the app's files, for other apps to read (the manifest's file provider). */
object FileDataUtils {
    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri? =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}
