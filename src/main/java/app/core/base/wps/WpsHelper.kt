package app.core.base.wps

import android.content.Intent
import android.net.Uri
import android.os.Bundle

/** The WPS app's PDF export as the converter screen reads its answer. */
class WpsHelper private constructor() {
    /** One document handed over (its content URI) and the PDF made of it, null when it failed. */
    data class ConvertResult(val sourceUri: Uri?, val outputUri: Uri?)

    /** The results in the export's answer: "output_list", a bundle each with file_uri and output_uri. */
    fun results(data: Intent): List<ConvertResult> =
        data.getParcelableArrayListExtra<Bundle>("output_list")
            ?.map { ConvertResult(it.getParcelable("file_uri"), it.getParcelable("output_uri")) }
            ?: emptyList()

    companion object {
        private val instance = WpsHelper()

        @JvmStatic
        fun getInstance(): WpsHelper = instance
    }
}
