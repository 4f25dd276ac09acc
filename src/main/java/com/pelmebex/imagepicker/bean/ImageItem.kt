package com.pelmebex.imagepicker.bean

import android.net.Uri
import java.io.Serializable

/** A picture the gallery picker lists: its file, content URI, size and when it was picked. */
class ImageItem : Serializable {
    var name: String? = null
    var path: String? = null
    var size: Long = 0
    var width = 0
    var height = 0
    var mimeType: String? = null
    var addTime: Long = 0
    var selectTime: Long = 0
    private var uriText: String? = null

    var uri: Uri?
        get() = uriText?.let { Uri.parse(it) }
        set(value) {
            uriText = value?.toString()
        }

    /** The same picture: the same path. */
    override fun equals(other: Any?): Boolean = other is ImageItem && other.path == path

    override fun hashCode(): Int = path?.hashCode() ?: 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
