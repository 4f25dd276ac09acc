/*
 * For each queued document, builds a content URI for its file, grants the WPS package read access
 * to it, and puts the URI and a MIME type into a Bundle for the conversion request. The URI string
 * is stored on the document so that results can be matched back to it later. Files without a URI
 * are left out, so the list can be shorter than docList.
 */
package com.pelmebex.base.wps

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.MimeTypeMap
import app.core.base.uri.FileDataUtils
import app.core.base.wps.WpsHelper
import com.pelmebex.common.log.Logger2
import io.reactivex.functions.Consumer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ConvertPdfVm.processDataBody(callback: Consumer<ArrayList<Bundle?>>) {
    val data = ArrayList<Bundle?>()
    withContext(Dispatchers.IO) {
            val sources = docList
            sources?.forEach {
                val file = File(it.path)
                val uri = FileDataUtils.getUriForFile(application(), file)
                Logger2.i("ConvertPdfVm uri=$uri")
                if(uri != null){
                    application().grantUriPermission(
                        "cn.wps.moffice_eng", uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    );
                    WpsHelper.getInstance() ?: throw NullPointerException()
                    val name = file.name
                    // extension after the last dot of the file name, empty if there is none
                    var extension = ""
                    // For "report.docx", dotIndex is 6 and the extension is "docx". "notes" and
                    // "notes." both give an empty extension.
                    val dotIndex = name.lastIndexOf('.')
                    // A dot that sits before the last separator belongs to a folder, not to the
                    // file name.
                    if (dotIndex >= name.lastIndexOf(File.separator)) {
                        val length = name.length
                        if (dotIndex != -1 && dotIndex != length - 1) {
                            extension = name.substring(dotIndex + 1, length)
                        }
                    }
                    var mimeType: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    if (TextUtils.isEmpty(mimeType)) {
                        // Extensions the platform map does not know get an "exportpdf/" type, so
                        // "xyz" becomes "exportpdf/xyz".
                        mimeType = "exportpdf/$extension"
                    }
                    WpsHelper.getInstance() ?: throw NullPointerException()
                    var bundle: Bundle? = null
                    // mimeType is never empty here, so a Bundle is always built.
                    if (!TextUtils.isEmpty(mimeType)) {
                        bundle = Bundle()
                        bundle.putParcelable("file_uri", uri)
                        bundle.putString("mine_type", mimeType)
                    }
                    it.fileUri = uri.toString()
                    data.add(bundle)
                }
            }
         }
        // The callback gets the Bundles, in docList order, once the IO block has returned.
        callback.accept(data)
    }
