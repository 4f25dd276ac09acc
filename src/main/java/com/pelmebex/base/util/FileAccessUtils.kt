package com.pelmebex.base.util

import android.content.Context
import android.os.Environment
import java.io.File

object FileAccessUtils {
    /** Whether QQ's received-files folder can be read (newer Android keeps other apps' data folders closed). */
    @JvmStatic
    fun canAccessQqFiles(context: Context?): Boolean =
        File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv").canRead()
}
