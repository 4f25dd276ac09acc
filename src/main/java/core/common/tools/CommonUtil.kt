package core.common.tools

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import app.core.base.uri.FileDataUtils
import java.io.File

/** Sharing, installed-app checks and small picture facts of the photo screens. */
object CommonUtil {
    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun showToast(context: Context, msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /** Shares one file; with a package and class, to that app's share screen. */
    @JvmStatic
    fun shareImage(activity: Activity, path: String, title: String?, packageName: String?, className: String?) {
        val intent = Intent(Intent.ACTION_SEND).setType("*/*")
            .putExtra(Intent.EXTRA_STREAM, FileDataUtils.getUriForFile(activity, File(path)))
        start(activity, intent, title, packageName, className)
    }

    /** Shares several pictures; with a package and class, to that app's share screen. */
    @JvmStatic
    fun shareImages(activity: Activity, title: String?, paths: List<String>, packageName: String?, className: String?) {
        val uris = ArrayList(paths.mapNotNull { FileDataUtils.getUriForFile(activity, File(it)) })
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        start(activity, intent, title, packageName, className)
    }

    private fun start(activity: Activity, intent: Intent, title: String?, packageName: String?, className: String?) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (packageName != null && className != null) {
            intent.component = ComponentName(packageName, className)
            activity.startActivity(intent)
        } else {
            activity.startActivity(Intent.createChooser(intent, title))
        }
    }

    /** The degrees the picture at the path is turned by, from its EXIF orientation. */
    @JvmStatic
    fun getExifRotation(path: String): Int = when (ExifInterface(path).getAttributeInt(
        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
}
